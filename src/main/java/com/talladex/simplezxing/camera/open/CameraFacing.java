/*
 * Names the two directions a camera can face, BACK or FRONT.
 */
package com.talladex.simplezxing.camera.open;

public enum CameraFacing {

    BACK, FRONT

}
