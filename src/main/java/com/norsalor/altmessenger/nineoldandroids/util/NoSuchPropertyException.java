/*
 * Unchecked exception that adds no fields or constructors; it only gives a distinct type to throw
 * and catch.
 */
package com.norsalor.altmessenger.nineoldandroids.util;

public class NoSuchPropertyException extends RuntimeException {

}
