package com.elveza.lkvideo.permission;

/** Asks the system, through the assisting fragment, for the permissions it was given. */
final class FragmentPermissionRequester {

    private FragmentPermissionRequester() {
    }

    static void request(PermissionAssistFragment fragment, int requestCode) {
        fragment.requestPermissions(fragment.permissions, requestCode);
    }
}
