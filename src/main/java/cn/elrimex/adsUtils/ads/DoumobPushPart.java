/*
 * Declares an empty class with no fields, methods or behavior.
 */
package cn.elrimex.adsUtils.ads;

public class DoumobPushPart {}
