/*
 * Declares an empty class in the ads package with no members.
 */
package cn.elrimex.adsUtils;

public class AirpushUtils {
}
