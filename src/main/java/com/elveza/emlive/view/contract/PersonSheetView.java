package com.elveza.emlive.view.contract;

import com.elveza.emlive.user.view.FollowView;

/**
 * The person sheet: shows a user's card and the follow outcome.
 */
public interface PersonSheetView extends FollowView {
}
