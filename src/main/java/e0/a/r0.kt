package e0.a

/**
 * Declares no members; b1 extends it.
 */
interface r0
