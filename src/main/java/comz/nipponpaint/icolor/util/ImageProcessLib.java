/*
 * Java front for the native ImageProcess library: every method is a static native call, grouped
 * into wall selection and recoloring, whole-image color conversion taking source, destination and
 * temp paths, and framebuffer rendering with a byte-array readback.
 */
package comz.nipponpaint.icolor.util;

public class ImageProcessLib {
	static {
		// Runs once when the class is first used; if the library cannot be found, class
		// initialization fails with UnsatisfiedLinkError and none of these methods can be called.
		System.loadLibrary("ImageProcess");
	}

    /**
     * JNI binds each method by package, class and method name, so renaming any of these or moving
     * the class breaks the link to the native code.
     */
    public static native int Add( int a, int b );
    public static native int initializeImage( String tempPath );
    public static native int releaseImage();
    public static native int convertWallSelectPoint( int fx, int fy );
    public static native int convertWallLineAdd( int fx, int fy, int tx, int ty );
    public static native void convertWallLineCancel();
    public static native void convertWallLineClear();
    public static native void convertWallBorder( String tempPath, int rgb, int border, int threshold );
    public static native void convertWallColor( String tempPath, int rgb, int alpha,int blend );
    public static native void convertWallColor( String tempPath, byte[] blend_data );
    public static native void convertWallAjust( int brightness, int contrast );

    public static native void convertColor( String srcPath, String destPath, String tempPath, int mode, int threshold, int m1, int m2, int m3 );
    public static native void convertColor( String srcPath, String destPath, String tempPath, byte[] colors, int threshold, int hsv_threshold );
    
    public static native void Framebuffer_Initialize();
    public static native void Framebuffer_UnInitialize();
    public static native boolean Framebuffer_SetSize( int width, int height );
    public static native boolean Framebuffer_SetTiledTexture( String tempPath );
    public static native boolean Framebuffer_Render( float x, float y, float width, float height, float angle );
    public static native void Framebuffer_Bind();
    public static native void Framebuffer_UnBind();
    public static native byte[] Framebuffer_GetBufferData();
    public static native int Frambuffer_GetTextureID();
}
