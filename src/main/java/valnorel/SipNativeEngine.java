/*
 * Declares the Java side of a native library: the static initializer loads the LAME and jniwrapper
 * libraries when the class is first initialized and then calls the static native y2, and every
 * other member is a native method whose body lives in those libraries. Values cross the boundary
 * as primitives, Strings, arrays, a few mutable StringBuffers and enum constants from this package
 * such as CodecType, DtmfKey, DtmfMode, ProtocolType, TransportType and RecordingMode. The Java
 * layer adds no checks, state or locking of its own, so argument validity and thread safety rest
 * with the native code.
 */
package valnorel;

import android.net.ConnectivityManager;

/**
 * Not final and without fields, so a subclass inherits every native method unchanged; a native
 * instance method receives the object it was called on as its JNI this reference, which for a
 * subclass instance is that subclass object.
 */
public class SipNativeEngine {

    static {
        // Runs once per class loader, during class initialization and before any instance exists.
        // System.loadLibrary maps the bare name to a platform file, for example libLAME.so on
        // Android, and LAME is loaded first so its symbols are already in the process when
        // jniwrapper loads. If a load fails, the UnsatisfiedLinkError escapes the initializer, the
        // class is left unusable, and later uses of it throw NoClassDefFoundError.
        System.loadLibrary( "LAME" );
        // A library already loaded by this class loader is not loaded again, while loading the
        // same library from a second class loader fails with UnsatisfiedLinkError, so the class
        // must be initialized through one loader.
        System.loadLibrary( "jniwrapper" );
        // This call has to follow both loads, because a native method called before its library is
        // loaded throws UnsatisfiedLinkError; it is the one native the class calls itself, and it
        // completes before any constructor can run.
        y2();
    }

    /**
     * The only static native here, so its JNI function receives the class (jclass) instead of an
     * object and has no instance to work on.
     */
    public native static void y2();
    /**
     * Every native here is resolved when first called. Under the standard JNI naming rule this one
     * binds to the C symbol Java_valnorel_SipNativeEngine_y3, so renaming the method, the class or
     * the package breaks the link unless the library registers its functions with RegisterNatives.
     * No method here is overloaded, so the short symbol form suffices; adding an overload would
     * need the long form that encodes the argument types.
     */
    public native void y3( final String inrouteContext );
    /**
     * No Java-side check exists on any String argument in this class, so a null passed here
     * reaches native code as a NULL jstring.
     */
    public native void y4(String localIP, String iPv6LocalIP);
    /**
     * The throws clause makes the checked RegistrationException part of the contract, so the
     * compiler forces callers to catch or declare it; a Java long maps to a 64-bit jlong on every
     * platform.
     */
    public native void y5( final long around ) throws RegistrationException;
    /**
     * The int len is a signed 32-bit jint, so the largest value it can carry is 2147483647;
     * RecordingFormat, like the other package types here, crosses as a plain object reference.
     */
    public native void y6( final long argv, final RecordingFormat out, final int len ) throws RegistrationException;
    public native void y7( final String inrouteContext );
    public native void y8( final long frameSize, final int outbandDTMFPayload ) throws RegistrationException;
    public native void y9( final long audioSubRoutine, final int audioFrameSize ) throws RegistrationException;
    public native void y10( final long context, final String deviceName ) throws RegistrationException;
    public native void y11( final long audioSubRoutine ) throws RegistrationException;
    public native void y12( long context, int value1, final int v2, final int v3, final int v4, final int v5 ) throws RegistrationException;
    /**
     * Enum arguments such as ProtocolType are passed as references to the constant objects, with
     * no conversion on this side; how the constant is read is left to native code.
     */
    public native void y13( final ProtocolType out, final int size ) throws RegistrationException;
    public native int y14( final ProtocolType pt ) throws RegistrationException;
    public native void y15( final SecureProtocol outbound ) throws RegistrationException;
    /**
     * Declares ProbeException rather than RegistrationException, so callers must catch the checked
     * type each method names; the declared types decide what the compiler demands.
     */
    public native long y16( final String uri, final String type, final String result ) throws ProbeException;
    public native void y17() throws RegistrationException;
    public native void y18( final long argv ) throws ProbeException;
    public native void y19( final long tps ) throws ProbeException;
    public native void y20( final long audioSubRoutine, final String subRoutine, final String route ) throws ProbeException;
    public native long y21( final long context, final RequestType type, final String api ) throws RegistrationException;
    public native void y22( final long handle1, final long handle2 ) throws ProbeException;
    public native void y23( final long argv, final long output ) throws ProbeException;
    public native void y24( final long dialplanCtx, final long output, final HttpParameterType inbound, final String out, final String inboundCallForwardValue ) throws RegistrationException;
    /**
     * The byte array goes across as a jbyteArray reference, not a copy; whether native code copies
     * or pins its contents depends on which JNI calls it makes.
     */
    public native void y25( final long context, final long output, final String method, final byte[] httpRequestBody ) throws ProbeException;
    public native void y26( final long error, final long zctxCookie, final String host, final String etag, final String xmlns, final String httpReq ) throws ProbeException;
    public native void y27( final long error, final BanafoContact result ) throws ProbeException;
    public native long y28( final BanafoContactSearchCriteriaContainer id ) throws RegistrationException;
    public native long y29() throws RegistrationException;
    public native long y30(final long connection, final String type) throws RegistrationException;
    /**
     * Declares no checked exception, so callers need no try block; the boolean arrives as a
     * jboolean holding 0 or 1.
     */
    public native void y31( final long param, final boolean predicate );

    /**
     * a0, a1, a2, a5 and a7 take no arguments and return nothing; with no fields in this class,
     * any effect they have lies outside it, and nothing here records or enforces an order of calls
     * among them.
     */
    public native void a0( ) throws RegistrationException;
    public native void a1( ) throws RegistrationException;
    public native void a2( ) throws RegistrationException;
    public native void a3( final String uri );
    /**
     * Nothing here checks that min is at most max, so a4(10, 5) reaches native code exactly as
     * given.
     */
    public native void a4( final int min, final int max ) throws RegistrationException;
    public native void a5( ) throws RegistrationException;
    public native void a6( final CodecType out ) throws RegistrationException;
    public native void a7( ) throws RegistrationException;
    public native void a8( final long host, final CodecType aec ) throws RegistrationException;
    public native void a9( long routineA ) throws RegistrationException;

    /**
     * Seven positional parameters, a ProtocolType followed by six Strings; since the Strings share
     * a type, swapping two at a call site still compiles.
     */
    public native long b0( final ProtocolType out, final String theta, final String charBuffer, final String gamma, final String groupName, final String dstBuf, final String message ) throws ProbeException;
    public native void b1( long theta ) throws RegistrationException;
    public native void b2( final long param ) throws RegistrationException;
    public native void b3( long ctx ) throws RegistrationException;
    public native void b4( ) throws RegistrationException;
    public native long b5( final long context, final String host ) throws RegistrationException;
    public native long b6( final long context, final String sender ) throws RegistrationException;
    public native void b7( final long context ) throws RegistrationException;
    public native void b8( final long hwnd ) throws RegistrationException;
    public native void b9( final long result ) throws RegistrationException;

    public native void c0( long out ) throws RegistrationException;
    public native void c1( final long result ) throws RegistrationException;
    public native void c2( final long context, final String dstBuf ) throws RegistrationException;
    public native void c3( final long map, final long container ) throws RegistrationException;
    public native void c4( final long rep ) throws RegistrationException;
    public native void c5( final long buffer, final DtmfKey dtmf ) throws RegistrationException;
    public native void c6( final long audioSubRoutine, final String recording, final RecordingMode stream ) throws RegistrationException;
    public native void c7( final long status ) throws RegistrationException;
    public native void c8( final long channel ) throws RegistrationException;
    public native void c9( final long res ) throws RegistrationException;

    public native void d0( final long theta, final DtmfMode thetta ) throws RegistrationException;
    public native void d1( final int begin, final int end ) throws RegistrationException;
    /**
     * Two short arrays and an int count go in and an int comes back; nothing here checks inSize
     * against either array's length, so d2(in, out, 320) with 160-element arrays reaches native
     * code unchanged and bounds rest with that code.
     */
    public native int d2( final short[] in, final short[] out, final int inSize ) throws RegistrationException;
    public native void d3( final long context, final TransportType proxyProtocol ) throws RegistrationException;
    public native void d4( final long audioSubRoutine, final String deviceName ) throws RegistrationException;
    public native void d5( final long ctx, final int functions ) throws RegistrationException;
    public native void d6( final long result, final int param ) throws RegistrationException;
    public native void d7( final long dialog, final int size ) throws RegistrationException;
    public native void d8() throws RegistrationException;
    @Deprecated
    public native void d9( final long context ) throws RegistrationException;

    public native void e0( final long context, final long id ) throws RegistrationException;
    public native void e1( final long audioSubRoutine ) throws RegistrationException;
    public native void e2( final long audioSubRoutine, final String routeName ) throws RegistrationException;
    public native void e3( final long audioSubRoutine, final int routeId ) throws RegistrationException;
    public native void e4( final long param, final long manager ) throws RegistrationException;
    public native void e5( final long p ) throws RegistrationException;
    public native void e6( final long ctx ) throws RegistrationException;
    /**
     * Returns a String built on the native side with no Java-side default, so a null return from
     * the library reaches the caller as null.
     */
    public native String e7( final long ctx );
    public native int e8( final long context );
    public native int e9( final long m );

    public native int f0( long param );
    /**
     * Returns a NatType reference straight from native code; there is no mapping or null check
     * here, so callers handle whatever comes back.
     */
    public native NatType f1( final long param );
    /**
     * Declaration order has no effect on JNI linking, so f10 sitting between f1 and f2 changes
     * nothing.
     */
    public native void f10() throws RegistrationException;
    public native boolean f2( final long ctx );
    public native boolean f3( final long out );
    public native void f4( final long state, final String matchresult ) throws RegistrationException;
    public native void f5( final String dest ) throws RegistrationException;
    public native void f6( final String path ) throws RegistrationException;
    public native void f7( final boolean valid ) throws RegistrationException;
    /**
     * Deprecated in the same way as d9, with the same compile-time warning.
     */
    @Deprecated
    public native void f8( final boolean valid ) throws RegistrationException;
    public native void f9( final String route ) throws RegistrationException;

    public native void g0( final int newPath ) throws RegistrationException;
    public native void g1( final String inrouteContext ) throws RegistrationException;
    public native void g2( final boolean value ) throws RegistrationException;
    public native void g3( final boolean value ) throws RegistrationException;
    public native String g4();
    public native String g5();
    public native void g6( final boolean enable ) throws RegistrationException;
    public native void g7( final boolean enable ) throws RegistrationException;
    public native void g8( final boolean enable ) throws RegistrationException;
    public native void g9( final int argv ) throws RegistrationException;

    public native void h0() throws RegistrationException;
    public native void h1(final short cmAxis) throws ProbeException;
    public native void h2();
    public native void h3( final DtmfKey values ) throws RegistrationException;
    /**
     * Ten positional parameters, nine Strings then an int; swapping two of the Strings at a call
     * site compiles without any error, so argument order must be checked by hand.
     */
    public native void h4( final String transport, final String name, final String domain, final String accessCode, final String number, final String country, final String onlineNumber, final String credential, final String proxyOn, final int argv ) throws RegistrationException;
    public native void h5( final AbstractAccountSession prompt, final String s1, final String s2, final String s3 ) throws RegistrationException;
    public native void h6() throws RegistrationException;
    public native long h7( final long destinationIndex ) throws RegistrationException;
    public native void h8( final long ctx, final int number ) throws RegistrationException;
    /**
     * StringBuffer is mutable, unlike String, so native code is able to change the verdict object
     * in place and the caller can read it afterwards.
     */
    public native void h9( final long ctx, final String request, final StringBuffer verdict, final int upload, final int expiry) throws RegistrationException;

    public native long i0( final long p, final String pmsgFeaturePubID, final int pOctoNbBytesToSend, final int pOctoMrpValue, final int pOctoRtValue ) throws RegistrationException;
    public native void i1( final long file ) throws RegistrationException;
    public native void i2( final long x ) throws RegistrationException;
    public native long i3( final long id, final int attachSize, final String attachInfo ) throws RegistrationException;
    public native void i4( final long widthTarget, final boolean value ) throws RegistrationException;
    public native void i5( final int sencode, final int defaultMessage, final int defaultFileFormat ) throws RegistrationException;
    public native void i6() throws RegistrationException;
    public native void i7( final String filename ) throws RegistrationException;
    public native void i9(long location ) throws RegistrationException;

    public native void j0( final long p ) throws RegistrationException;
    /**
     * len travels apart from buf and is not checked against buf.length here; for example len 512
     * with a 256-byte array is passed on unchanged.
     */
    public native void j1( final long value, final byte[] buf, final int len ) throws RegistrationException;
    public native void j2( final long index, final byte[] dst, final int offset, final int len, final int maxNumZerosToInsertBetweenBlocks, final int mode) throws RegistrationException;
    public native void j3( final int argc, final int argv, final float val ) throws RegistrationException;
    public native void j4() throws RegistrationException;
    public native void j5( final int packetLookAhead ) throws RegistrationException;
    public native void j6( final long maxNumZerosToInsertBetweenBlocks, final int arg1, final int arg2, final float threshold, final int minBlockSize ) throws RegistrationException;
    /**
     * Thirteen positional parameters, eleven Strings and two ints, with port third and index last;
     * as with h4, two Strings swapped at a call site still compile.
     */
    public native void j7( final String host, final String user, final int port, final String password, final String userID, final String passwd, final String networkSubsystem, final String username, final String serviceName, final String version, final String api, final String service, final int index ) throws RegistrationException;
    public native void j8( final long id, final boolean value ) throws RegistrationException;
    public native void j9( final long ringGroupName, final boolean enable, final String password, final String login ) throws RegistrationException;

    public native void k0( long ctx ) throws RegistrationException;
    public native void k1( final int pse_list_id ) throws RegistrationException;
    public native void k2( final long audioSubRoutine, final String userID, final String password ) throws RegistrationException;
    public native void k3( final long offset, final String value ) throws RegistrationException;
    /**
     * Both res1 and res2 are mutable StringBuffer objects, so values can come back through them
     * even though the return type is void.
     */
    public native void k4( final String string, final StringBuffer res1, final StringBuffer res2 ) throws RegistrationException;
    public native long k5();
    public native void k6( final long rs ) throws RegistrationException;
    public native void k7( final long node ) throws RegistrationException;
    public native void k8( final long ctx ) throws RegistrationException;
    public native void k9( final long drawMenuStrategy ) throws RegistrationException;

    public native void l0( final long hwnd ) throws RegistrationException;
    public native void l1( final long dst, final long endpoint ) throws RegistrationException;
    public native void l2( final long document, final long zd ) throws RegistrationException;
    public native void l3( final long map, final long matrix ) throws RegistrationException;
    public native void l4( final long data, final long node ) throws RegistrationException;
    public native boolean l5( final long k1, final long k2 );
    /**
     * Returns a Java short, a signed 16-bit value, so results lie between -32768 and 32767.
     */
    public native short l6( long outbandDTMFPayload ) throws RegistrationException;
    public native void l7( final String str ) throws RegistrationException;
    public native void l8( final byte[] buffer ) throws RegistrationException;
    public native void l9( final boolean disable, final SecureProtocol byteArray, final String selectedCipher, final String key, final String value ) throws RegistrationException;

    public native void m0( final long argument, final ServerCertUsage pattern, final String hint, final String val ) throws RegistrationException;
    public native void m1( final byte[] src ) throws RegistrationException;
    public native void m2( final String src ) throws RegistrationException;
    /**
     * m3, m5, m7 and m9 each pair a long with a different enum (ZrtpHashType, ZrtpCipherType,
     * ZrtpAuthType, ZrtpKeyType), so the compiler rejects passing one of these enums to the wrong
     * method.
     */
    public native void m3( final long src, final ZrtpHashType pattern ) throws RegistrationException;
    public native void m4( final long l ) throws RegistrationException;
    public native void m5( final long holder, final ZrtpCipherType pattern ) throws RegistrationException;
    public native void m6( final long ctx ) throws RegistrationException;
    public native void m7( final long router, final ZrtpAuthType pattern ) throws RegistrationException;
    public native void m8( final long audioSubRoutine ) throws RegistrationException;
    public native void m9( final long holder, final ZrtpKeyType pattern ) throws RegistrationException;

    public native void n0( final long src ) throws RegistrationException;
    public native void n1( final long dialog, final ZrtpSasType offerType ) throws RegistrationException;
    public native void n2( final long l ) throws RegistrationException;
    public native void n3( final long input, final boolean flag ) throws RegistrationException;
    public native void n4( final long readerConfig, final int flags ) throws RegistrationException;
    public native void n5( final long dialog, final boolean enableLoop ) throws RegistrationException;
    public native void n6( final long context, final boolean enable ) throws RegistrationException;
    public native void n7( final long ctx, final RejectionType values, final String pattern ) throws RegistrationException;
    public native void n8( final long ctx, final ContactState sr, final String pts ) throws RegistrationException;
    public native void n9( final long call, final ContactState reason, final String text, final int size ) throws RegistrationException;

    public native void o0( final long route ) throws RegistrationException;
    public native void o1( final long p, final int val ) throws RegistrationException;
    public native void o2( final long context, final SrtpMode mode ) throws RegistrationException;
    /**
     * o3, o4 and o6 take nothing and return an int, so whatever they report is held outside this
     * class.
     */
    public native int o3() throws RegistrationException;
    public native int o4() throws RegistrationException;
    public native void o5( final int i ) throws RegistrationException;
    public native int o6() throws RegistrationException;
    public native void o7( final long ctx, final int size) throws RegistrationException;
    public native void o8( final long ctx, final int size ) throws RegistrationException;
    public native void o9( final long ctx, final int size ) throws RegistrationException;

    public native void p0( final long result, final int val ) throws RegistrationException;
    public native void p1( final long result, final int len, final String aec_mode ) throws RegistrationException;
    public native void p2( final long result, final int size) throws RegistrationException;
    public native void p3( final long result, final int flags) throws RegistrationException;
    public native void p4( final long context, final TimerRole timerRole, final int size ) throws RegistrationException;
    public native long p5( final long ctx, final String address, final String localAddress ) throws RegistrationException;
    public native void p7( final String inrouteContext ) throws RegistrationException;
    public native void p8( final String inrouteContext ) throws RegistrationException;
    public native void p9( final long ctx, final int arg ) throws RegistrationException;

    public native void q0( final long p, final int val ) throws RegistrationException;
    public native int q1( );
    public native void q2( final long ses, final CodecType enabled, final int type, final int transport, final int freq ) throws RegistrationException;
    public native long q3( final String name, final int freq, final int i, final int flags ) throws RegistrationException;
    public native long q4( final byte[] sampleBuffer, final int audioSubRoutine, final int outputBufferSize, final int length, final int inputBufferSize ) throws RegistrationException;
    public native void q5( final long format, final int ptr ) throws RegistrationException;
    public native void q6( final long context ) throws RegistrationException;
    public native void q7( final long amr, final int value ) throws RegistrationException;
    public native void q8() throws RegistrationException;
    public native void q9( final long address, final int val ) throws RegistrationException;

    public native void r0( final int min );
    public native long r1( final int audioSubRoutine ) throws RegistrationException;
    public native long r2( final int argument, final int mode, final int type ) throws RegistrationException;
    public native void r3( final long device ) throws RegistrationException;
    public native void r4( final long target ) throws RegistrationException;
    public native long r5( final long res ) throws RegistrationException;
    public native void r6( final long context );
    public native void r7( final int type, final int mode, final int ptime, final int iVersion ) throws RegistrationException;
    public native void r8( final boolean sp ) throws RegistrationException;
    /**
     * The timeout is a 64-bit double (jdouble); fractional values such as 2.5 pass through with no
     * rounding on this side.
     */
    public native void r9( final double timeout ) throws RegistrationException;

    public native String s0( final int counter_id ) throws RegistrationException;
    public native void s1( final long accCtx, final String number ) throws RegistrationException;
    public native void s2( final long ctx, final int context ) throws RegistrationException;
    public native void s3( long device ) throws RegistrationException;
    public native void s5( final int sets ) throws RegistrationException;
    public native void s6( final int timeStamp ) throws RegistrationException;
    /**
     * Returns a CodecDescriptor for a CodecType argument; the Java side neither caches nor checks
     * the result, so two calls with the same constant each cross into native code.
     */
    public native CodecDescriptor s7( final CodecType codecType ) throws RegistrationException;
    public native void s8() throws RegistrationException;
    public native void s9( final long dialog, final boolean userEnabled ) throws RegistrationException;

    public native void t0( final long dialplanCtx, final boolean enabled ) throws RegistrationException;
    public native void t1(final boolean enabled) throws RegistrationException;
    public native void t2( final long ch, final boolean enabled ) throws RegistrationException;
    public native void t3( final long id, final boolean onOff ) throws RegistrationException;
    public native void t4( final int mode ) throws RegistrationException;
    public native long t5( final long event, final String routineName, final int argv, final String nativeString ) throws RegistrationException;
    public native void t7( final long dest, final boolean useProxy ) throws RegistrationException;
    public native void t8( final long channel, final boolean enable ) throws RegistrationException;
    public native void t9( final long hwnd, final boolean enable ) throws RegistrationException;

    public native void u0( final long route, final boolean enabled ) throws RegistrationException;
    public native void u1( final long audioSubRoutine, final String status ) throws RegistrationException;
    public native void u2( final long i, final String env ) throws RegistrationException;
    public native void u3( final long ctx, final String second ) throws RegistrationException;
    public native void u4( final long dialog ) throws RegistrationException;
    public native void u5( final long sid, final String host, final boolean enableSharedCaps ) throws RegistrationException;
    public native void u6( final long m, final boolean useInbandDTMF ) throws RegistrationException;
    public native void u7( final long channel, final boolean useOutboundFile ) throws RegistrationException;
    /**
     * Fourteen positional parameters: four longs, six Strings, one byte array and the package
     * types FileDirection, FileTransferOption and FileIntent. tgtPort is a long, so a value such
     * as 8080 is widened with no range check.
     */
    public native long u8( final long result, final FileDirection direction, final String src, final String tgtAddr, final long tgtPort, final String text, final String matchResult, final String path, final FileTransferOption repeatCount, final byte[] byteArray, final long destAddr, final long timeVal, final FileIntent message, final String hash ) throws RegistrationException;
    public native long u9( final long context, final String file, final String line, final String func, final FileTransferOption privHash, final String envName ) throws RegistrationException;

    public native void v0( final long msg, final FileIntent message, final String hash ) throws RegistrationException;
    public native void v1( final long result ) throws RegistrationException;
    public native void v2( final long result, final long ctx, final byte[] gen ) throws RegistrationException;
    public native void v3( final long msg, final long gen, final byte[] hash, final long size ) throws RegistrationException;
    public native void v4( final long handle ) throws RegistrationException;
    public native void v5( final long route ) throws RegistrationException;
    public native void v6( final long call, final DeclineReason reason ) throws RegistrationException;
    public native void v7( final long value, final int res ) throws RegistrationException;
    public native void v8( final long callCtx ) throws RegistrationException;
    public native long v9( final long eventMask, final int autoregister, final int prepare ) throws RegistrationException;


    public native long w0( final long clazz, final String cName, final int arg0, final String cSig ) throws RegistrationException;
    public native void w1( final long reason, final boolean succesfull ) throws RegistrationException;
    public native void w2( final long signal, final boolean userEnabled ) throws RegistrationException;
    public native void w3( long route, final String vars ) throws RegistrationException;
    public native long w4( final long event, final String routineName, final int val, final String nativeString, final int strategy ) throws RegistrationException;
    /**
     * Returns a UserLookupResult object from a String and an int; building that object, and any
     * null result, are up to native code.
     */
    public native UserLookupResult w5( final String userID, final int type ) throws RegistrationException;
    public native void w6( final long rc, final String host, final String ut, final int nt ) throws RegistrationException;
    public native void w7( final String host ) throws RegistrationException;
    public native void w8() throws RegistrationException;
    public native void w9() throws RegistrationException;

    public native long x0( final String context, final String o, final String num, final String filename, final String group ) throws RegistrationException;
    public native void x1( final String p, final String usernameId, final LogLevel msg, final long console ) throws RegistrationException;
    public native void x2 () throws RegistrationException;
    public native void x3( final long subject, final RtpProfile outbound ) throws RegistrationException;
    public native void x4( final long ctx, final int param ) throws RegistrationException;
    public native int x5( final long map ) throws RegistrationException;
    public native void x6() throws RegistrationException;
    public native void x7();
    public native void x8( final int num ) throws RegistrationException;
    /**
     * Private, so only code in this class can call it from Java; JNI binding ignores Java access
     * modifiers, so it links the same way as the public natives.
     */
    private native void x9( final long accessLevel, final int bufferSize ) throws RegistrationException;

    public native boolean y0();
    /**
     * Receives an Android ConnectivityManager reference; a local JNI reference stops being valid
     * when the call returns, so native code that keeps the object needs a global reference.
     */
    public native void y1( final ConnectivityManager connectivityManager );
}
