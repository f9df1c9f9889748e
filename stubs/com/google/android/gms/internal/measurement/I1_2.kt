// Stand-in for the projector that maps a field's corners to the screen, which no registry serves.
package com.google.android.gms.internal.measurement

class I1_2 {
    // The matrix is affine, so no point needs dividing by w.
    @JvmField
    var w = false

    // A 4x4 column-major matrix.
    @JvmField
    var v = DoubleArray(16)

    // minX, maxX, minY, maxY.
    @JvmField
    var x = DoubleArray(4)

    /** Maps the point through v and widens x to hold it. */
    fun c(px: Double, py: Double) {
        val scale = if (w) 1.0 else v[3] * px + v[7] * py + v[15]
        val tx = (v[0] * px + v[4] * py + v[12]) / scale
        val ty = (v[1] * px + v[5] * py + v[13]) / scale
        x[0] = minOf(x[0], tx)
        x[1] = maxOf(x[1], tx)
        x[2] = minOf(x[2], ty)
        x[3] = maxOf(x[3], ty)
    }
}
