/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalsanex.mpmservices;

public class DataBindingTriggerClass {
}
