// Stand-in for the helper that maps a text field's corners to the screen, which no registry
// serves.
package io.flutter.plugin.editing

class MinMax {
    // The matrix is affine, so no point needs dividing by w.
    @JvmField
    var isAffine = false

    // A 4x4 column-major matrix.
    @JvmField
    var matrix = DoubleArray(16)

    // minX, maxX, minY, maxY.
    @JvmField
    var bounds = DoubleArray(4)

    /** Maps the point through matrix and widens bounds to hold it. */
    fun inspect(px: Double, py: Double) {
        val m = matrix
        val scale = if (isAffine) 1.0 else m[3] * px + m[7] * py + m[15]
        val tx = (m[0] * px + m[4] * py + m[12]) / scale
        val ty = (m[1] * px + m[5] * py + m[13]) / scale
        bounds[0] = minOf(bounds[0], tx)
        bounds[1] = maxOf(bounds[1], tx)
        bounds[2] = minOf(bounds[2], ty)
        bounds[3] = maxOf(bounds[3], ty)
    }
}
