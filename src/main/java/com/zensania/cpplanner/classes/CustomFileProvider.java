/*
 * FileProvider subclass adding no behaviour; only its class name sets it apart.
 */
package com.zensania.cpplanner.classes;

import androidx.core.content.FileProvider;

public class CustomFileProvider extends FileProvider {
}
