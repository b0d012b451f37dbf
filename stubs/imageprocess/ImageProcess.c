/*
 * Stand-in for the native ImageProcess renderer, used by tests and the start. It keeps the image,
 * records selections and adjustments, writes the picture unchanged as the result, and returns a
 * framebuffer-sized empty buffer.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_comz_nipponpaint_icolor_util_ImageProcessLib_##name

static char *image;
static char *texture;
static int width, height, selX, selY, brightness, contrast;

static char *keep(JNIEnv *env, jstring s, char *old)
{
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *copy = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	free(old);
	return copy;
}

JNIEXPORT jint JNICALL FN(initializeImage)(JNIEnv *env, jclass cls, jstring path)
{
	image = keep(env, path, image);
	FILE *f = fopen(image, "rb");
	if (f == NULL)
		return -1;
	fclose(f);
	return 0;
}

JNIEXPORT jint JNICALL FN(releaseImage)(JNIEnv *env, jclass cls)
{
	free(image);
	image = NULL;
	return 0;
}

JNIEXPORT jint JNICALL FN(convertWallSelectPoint)(JNIEnv *env, jclass cls, jint x, jint y)
{
	selX = x;
	selY = y;
	return 0;
}

JNIEXPORT void JNICALL FN(convertWallAjust)(JNIEnv *env, jclass cls, jint b, jint c)
{
	brightness = b;
	contrast = c;
}

JNIEXPORT void JNICALL FN(convertWallColor__Ljava_lang_String_2_3B)(JNIEnv *env, jclass cls, jstring result, jbyteArray data)
{
	const char *out = (*env)->GetStringUTFChars(env, result, NULL);
	FILE *in = fopen(image, "rb"), *f = fopen(out, "wb");
	char buf[8192];
	size_t n;
	while ((n = fread(buf, 1, sizeof buf, in)) > 0)
		fwrite(buf, 1, n, f);
	fclose(in);
	fclose(f);
	(*env)->ReleaseStringUTFChars(env, result, out);
}

JNIEXPORT void JNICALL FN(Framebuffer_1Initialize)(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL FN(Framebuffer_1UnInitialize)(JNIEnv *env, jclass cls) {}

JNIEXPORT jboolean JNICALL FN(Framebuffer_1SetSize)(JNIEnv *env, jclass cls, jint w, jint h)
{
	width = w;
	height = h;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(Framebuffer_1SetTiledTexture)(JNIEnv *env, jclass cls, jstring path)
{
	texture = keep(env, path, texture);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(Framebuffer_1Render)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat w, jfloat h, jfloat angle)
{
	return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(Framebuffer_1Bind)(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL FN(Framebuffer_1UnBind)(JNIEnv *env, jclass cls) {}

JNIEXPORT jbyteArray JNICALL FN(Framebuffer_1GetBufferData)(JNIEnv *env, jclass cls)
{
	return (*env)->NewByteArray(env, width * height * 4);
}
