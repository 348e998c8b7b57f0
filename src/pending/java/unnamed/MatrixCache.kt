package unnamed

import android.graphics.Matrix

/**
 * The matrix and its inverse are computed lazily and recomputed only after invalidate.
 */
class MatrixCache<T>(private val matrixProvider: (T, Matrix) -> Unit) {
    private var matrix: Matrix? = null
    private var previousMatrix: Matrix? = null
    private var matrixValues: FloatArray? = null
    private var inverseValues: FloatArray? = null

    private var matrixDirty: Boolean = true
    private var inverseDirty: Boolean = true
    private var inverseValid: Boolean = true

    /**
     * Invalidates the matrix cache such that the next call to either getMatrixValues() or
     * getInverseMatrixValues() will recalculate the current matrix.
     */
    fun invalidate() {
        matrixDirty = true
        inverseDirty = true
    }

    /**
     * Returns the values of the matrix, recalculated if the cache was invalidated.
     */
    fun getMatrixValues(target: T): FloatArray {
        // The values array is allocated once and then reused, so callers get the same array each
        // time.
        var values = matrixValues
        if (values == null) {
            values = pa.i()
            matrixValues = values
        }
        if (!matrixDirty) {
            return values
        }

        var m = matrix
        if (m == null) {
            m = Matrix()
            matrix = m
        }

        // Update the matrix.
        matrixProvider(target, m)
        // The provider's matrix becomes previousMatrix and the old previous one is reused next
        // time, so two Matrix objects alternate.
        val pm = previousMatrix
        // The values are copied only when the matrix differs from the last one.
        if (pm == null || m != pm) {
            // We have a new matrix; update the values and store the current matrix.
            d10.H(m, values)
            matrix = pm
            previousMatrix = m
        }

        matrixDirty = false
        return values
    }

    /**
     * Returns the values of the inverse matrix, or null if the matrix cannot be inverted.
     */
    fun getInverseMatrixValues(target: T): FloatArray? {
        var values = inverseValues
        if (values == null) {
            values = pa.i()
            inverseValues = values
        }

        // The inverse is recomputed from the current matrix values, and the result of u.x records
        // whether inversion succeeded.
        if (inverseDirty) {
            inverseValid = u.x(getMatrixValues(target), values)
            inverseDirty = false
        }

        // A singular matrix returns null until the next invalidate.
        if (!inverseValid) {
            return null
        }
        return values
    }
}
