package com.elveza.home.bean;

import java.io.Serializable;

/**
 * Contents of the home page's modules. Each item of a module keeps the position it was given in
 * the config, which orders the items of one module.
 */
public class HomeModuleContent {

    public static class BaseContentData implements Serializable {
        protected int position;

        public int getPosition() {
            return position;
        }
    }
}
