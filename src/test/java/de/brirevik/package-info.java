/**
 * Every test class under de.brirevik runs in one Robolectric sandbox (native graphics, as the start command
 * needs for screenshots): a JNI library such as hdmcompression loads in one class loader per JVM only.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package de.brirevik;

import org.robolectric.annotation.GraphicsMode;
