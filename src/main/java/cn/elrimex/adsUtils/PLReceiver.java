package cn.elrimex.adsUtils;

/**
 * Declares an empty class in the ads package with no members.
 */
public class PLReceiver {
}
