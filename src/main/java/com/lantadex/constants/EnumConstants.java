package com.lantadex.constants;

/**
 * Enums shared by the editor, the camera asset transfer screens and the quick tips.
 */
public class EnumConstants {

    public enum BlurSelectedTool {
        CIRCLE, SQUARE
    }

    public enum CameraAssetType {
        BOARDER, STICKER, TEXT
    }

    /**
     * Each tool travels through the tool adapters as its int value (ImageEditTool id); -1 is
     * reserved for "no tool".
     */
    public enum ImageEditToolType {
        TRANSFORM(1), FILTER(2), BOARDER(3), STICKER(4), TEXT(5), DRAW(6), BRIGHTNESS_CONTRAST(7),
        HUE_SATURATION(8), DEPTH_BLUR(9), ROTATE(10), FLIP_HORIZONTAL(11), FLIP_VERTICAL(12),
        MIRROR_HORIZONTAL(13), MIRROR_VERTICAL(14), MIRROR_45_DEGREE_A(15), MIRROR_45_DEGREE_B(16);

        private final int intValue;

        ImageEditToolType(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }

        public static ImageEditToolType GetByValue(int value) {
            for (ImageEditToolType type : values()) {
                if (type.intValue == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Unknown tool value: " + value);
        }
    }

    /**
     * The side (or diagonal half) that is kept and reflected onto the other one.
     */
    public enum MirrorType {
        LEFT, RIGHT, TOP, BOTTOM, LEFTBOTTOM, TOPRIGHT, TOPLEFT, RIGHTBOTTOM
    }

    public enum QuickTipsType {
        THEBASICS, EDITINGPHOTOS, TRANSFORM, CREATINGLAYOUTS, CREATINGSTORIES, SHARING
    }
}
