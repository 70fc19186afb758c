// Stand-in for the camera SDK's com.muzhi.camerasdk.model.CameraSdkParameterInfo: the picker's
// settings and result, passed under the extra "extra_camerasdk_parameter".
package com.muzhi.camerasdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CameraSdkParameterInfo implements Serializable {

    public static final String EXTRA_PARAMETER = "extra_camerasdk_parameter";

    /** Paths of the picked images. */
    private ArrayList<String> image_list;

    public ArrayList<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(ArrayList<String> image_list) {
        this.image_list = image_list;
    }
}
