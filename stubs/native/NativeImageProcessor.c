/* Stand-in for the photo filter library's native part, libNativeImageProcessor.so, which
   EditImageActivity loads in a static block. The stand-in filters do their pixel work in Java,
   so the library only tells the VM which JNI version it needs. */

#define JNI_VERSION_1_6 0x00010006

int JNI_OnLoad(void *vm, void *reserved)
{
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
