/*
 * Declares BaseContract, an empty interface with no members.
 */
package app.di.component

interface BaseContract
