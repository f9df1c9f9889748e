package datasource

import java.io.FilterInputStream
import java.io.InputStream

/** Reads the bytes of a loaded source. */
class SourceInputStream(source: InputStream) : FilterInputStream(source)
