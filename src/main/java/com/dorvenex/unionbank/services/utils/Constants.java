/*
 * An empty interface that declares no constants.
 */
package com.dorvenex.unionbank.services.utils;

public interface Constants {
}
