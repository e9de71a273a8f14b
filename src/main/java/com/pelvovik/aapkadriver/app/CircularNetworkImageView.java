/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelvovik.aapkadriver.app;

public class CircularNetworkImageView {
}
