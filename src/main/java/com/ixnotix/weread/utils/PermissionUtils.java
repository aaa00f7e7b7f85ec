/*
 * Declares an empty utility class with no members or behaviour.
 */
package com.ixnotix.weread.utils;

public class PermissionUtils {

}
