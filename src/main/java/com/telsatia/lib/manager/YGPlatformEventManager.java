/*
 * Declares an empty class with no fields or methods.
 */
package com.telsatia.lib.manager;

public class YGPlatformEventManager {
}
