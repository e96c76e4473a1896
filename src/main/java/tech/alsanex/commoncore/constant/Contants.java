/*
 * Request codes that tell photo choosing, camera capture and cropping apart in result callbacks.
 */
package tech.alsanex.commoncore.constant;

/**
 * 常量类
 */

public class Contants {
    public static final int RC_CHOOSE_PHOTO = 10;
    public static final int RC_TAKE_PHOTO = 11;
    public static final int RC_CROP_PHOTO = 12;
}
