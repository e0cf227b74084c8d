/*
 * Global mutable texture filter settings stored as floats, defaulting to nearest and linear.
 */
package app.render.texture

import android.opengl.GLES20

object TextureFilter
{
    var minFilter = GLES20.GL_NEAREST.toFloat()
    var magFilter = GLES20.GL_LINEAR.toFloat()
}
