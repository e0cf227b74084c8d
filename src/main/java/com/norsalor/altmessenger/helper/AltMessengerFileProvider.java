/*
 * An empty FileProvider subclass that inherits all of its behaviour unchanged.
 */
package com.norsalor.altmessenger.helper;

import androidx.core.content.FileProvider;

public class AltMessengerFileProvider extends FileProvider {

}
