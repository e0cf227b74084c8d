package app.render.util

import android.opengl.GLES20
import android.opengl.Matrix
import app.util.Logger

object GlUtil
{
    private const val TAG = "GlUtil"

    /**
     * 4x4 identity matrix; callers copy it before changing it.
     */
    val identityMatrix: FloatArray = FloatArray(16).apply {
        Matrix.setIdentityM(this, 0)
    }

    /**
     * Logs every pending GL error together with the step that was running.
     */
    fun checkGlError(op: String)
    {
        var error = GLES20.glGetError()
        while (error != GLES20.GL_NO_ERROR)
        {
            Logger.log(TAG, op + ": glError 0x" + Integer.toHexString(error))
            error = GLES20.glGetError()
        }
    }
}
