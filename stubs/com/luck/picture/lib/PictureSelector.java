package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for PictureSelector 2.x (com.luck.picture.lib), which is not served: reads the media a
 * picker screen returned in its result intent.
 */
public final class PictureSelector {

    /** The result intent carries the picked media as an ArrayList of {@link LocalMedia} here. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureSelector() {
    }

    /**
     * The picked media in picking order; empty when the intent carries none.
     */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        Serializable extra = data.getSerializableExtra(EXTRA_RESULT_SELECTION);
        if (extra instanceof List) {
            for (Object item : (List<Object>) extra) {
                if (item instanceof LocalMedia) {
                    result.add((LocalMedia) item);
                }
            }
        }
        return result;
    }
}
