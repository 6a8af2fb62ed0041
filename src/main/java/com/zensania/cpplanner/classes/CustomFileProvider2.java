/*
 * A second FileProvider subclass with no added behaviour, distinct only by its class name.
 */
package com.zensania.cpplanner.classes;

import androidx.core.content.FileProvider;

public class CustomFileProvider2 extends FileProvider {
}
