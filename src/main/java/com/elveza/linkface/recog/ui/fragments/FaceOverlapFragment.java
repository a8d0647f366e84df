/*
 * Subclasses CameraOverlapFragment without adding or overriding anything, so it keeps all
 * inherited behavior.
 */
package com.elveza.linkface.recog.ui.fragments;

public class FaceOverlapFragment extends CameraOverlapFragment {

}
