package app.render.program

/**
 * One shader stage handed to a ShaderProgram.
 */
open class Shader
