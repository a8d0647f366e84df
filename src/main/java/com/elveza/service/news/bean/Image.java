package com.elveza.service.news.bean;

import java.io.Serializable;

/**
 * A picture of an article body, which the body names by its position ("<!--IMG#n-->"); the page
 * shows a tap-to-load placeholder in its place.
 */
public class Image implements Serializable {
}
