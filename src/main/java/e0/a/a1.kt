/*
 * Empty interface implemented by a and c.
 */
package e0.a

interface a1
