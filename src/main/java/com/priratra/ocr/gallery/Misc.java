package com.priratra.ocr.gallery;

import java.util.List;
import java.util.UUID;

public class Misc {

    /** A fresh random picture file name, e.g. "3f2a...e1.jpg". */
    public static String getRandPicName() {
        return UUID.randomUUID().toString().replace("-", "") + ".jpg";
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }
}
