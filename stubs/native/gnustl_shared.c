/* Stand-in for the native library gnustl_shared, the C++ runtime the routing and map libraries were linked against.
   The stand-in hdmrouting is plain C and needs no runtime, so this library is empty; it exists so that
   System.loadLibrary("gnustl_shared") succeeds. */
