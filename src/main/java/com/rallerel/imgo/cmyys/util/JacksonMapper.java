/*
 * Declares an empty class with no fields or methods.
 */
package com.rallerel.imgo.cmyys.util;

public class JacksonMapper{
}
