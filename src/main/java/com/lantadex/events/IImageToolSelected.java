/*
 * Callbacks that report what the user picked: a tool or sub-tool by int id, a photo filter, a
 * typeface, a border together with its edit tool type, or a sticker id.
 */
package com.lantadex.events;

import android.graphics.Typeface;

import com.lantadex.constants.EnumConstants;
import com.zomato.photofilters.imageprocessors.Filter;

public interface IImageToolSelected {
    void ToolSelected(int tool);

    void SubToolSelected(int subTool);

    void FilterSelected(Filter filter);

    void FontSelected(Typeface typeface);

    void BoarderSelected(int boarder, EnumConstants.ImageEditToolType toolType);

    void StickerSelected(int sticker);
}
