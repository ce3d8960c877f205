package com.priratra.ocr.model;

/**
 * One page's result as JSON carries it: the picture's path and its text.
 */
public class ResultModel {
    public String picpath;
    public String result;

    public static ResultModel Create(String picpath, String result) {
        ResultModel model = new ResultModel();
        model.picpath = picpath;
        model.result = result;
        return model;
    }
}
