package utils.init;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import javax.security.auth.x500.X500Principal;

import resources.Consts;
import resources.Im;

import sun.security.x509.X500Name;

import utils.CdecLogger;

import view.Utils;
import view.userMsg.Msg;

/**
 *  We validate the Client X509 key is in fact a docrypt key by checking
 *  the docrypt certificate chain.
 *
 *  (1) Get Client X509 Certificate
 *  (2) Get Docrypt Code Chain
 *  (3) Construct CertPath from Client Key Chain Lists - Cert Path also has errorIndex
 *  (4) 'Collection' CertStore (the code chain stored as a Collection)
 *  (5) TrustAnchor (last cert of the code chain is TrustAnchor)
 *  (6) PKIX Validator Instance
 *  (7) PKIX Params
 *  (8) Validate
 */
public final class CertValidator {

  //  singleton, set once the constructor succeeds
  private static CertValidator certValidator;
  //  true once the constructor has been run, whether or not it succeeded
  private static boolean certValidatorCtorTried = false;

  /**
   * Returns 0 when there is no validator or client cert. longValue keeps only the low 64 bits of
   * the serial number.
   */
  private static final long getX509ClientSerNum() {
   if (certValidator == null || certValidator.X509_CLIENT == null) return 0;
   return certValidator.X509_CLIENT.getSerialNumber().longValue();
  }
  
  // true if a valid key is present and its serial number marks an AES key
  public static final boolean isAesCert() {
      // Calling getCPVR first makes sure the constructor has been tried once. A validated key
      // counts as AES when its serial number is at least 10000000000: 12345678901 is AES,
      // 9999999999 is not.
      return (getCPVR() != null) ? getX509ClientSerNum() >= 10000000000L : false;
  }

  // path of the running jar, with forward slashes
  private static final String  jarPath =
          JarReader.getJarReader().getJarFile().getName().replaceAll("\\\\", "/");
  // directory of the jar, where docrypt.cer is looked for
  private static final String  jarDir =
          jarPath.substring(0, jarPath.lastIndexOf('/'));

  // the Docrypt code signer X509Certificate shipped in the jar resources
  private final X509Certificate dcSignerCert;
  // first certificate of the jar's code chain ( not used for validation )
  private final X509Certificate unUsed_CodeSignerCert;

  // second certificate of the jar's code chain
  private final X509Certificate caSignerCert;
  // third certificate of the jar's code chain
  private final X509Certificate caSubCert;
  // fourth certificate of the jar's code chain - the trust anchor
  private final X509Certificate caCert;

  // The client x509Certificate ( docrypt.cer )
  private final X509Certificate X509_CLIENT;

  // Certificate Validation Result
  // NULL if validation fails
  private final CertPathValidatorResult CPV_RESULT;

  private static final Logger log = CdecLogger.getLogger("Validate Cert");

  private static final long TEN_BILLION_4_TUTORIAL = 10000000000L;

  // images shown in the free version message below
  private static final URL  homeScrURL =  Consts.class.getResource("/resources/freeVpaidVaes/homescreen.png");
  private static final URL preCompURL =  Consts.class.getResource("/resources/cdecIntro/preDesBar.png");
  private static final URL keyStFpURL =  Consts.class.getResource("/resources/cdecIntro/keyStoreFngrPrntr.png");
  private static final URL lrnMoreURL =  Consts.class.getResource("/resources/cdecIntro/learnMoreMenuBar.png");

  private  static final String homeScr =
          "<img src='" + homeScrURL + "' width='450' height='136' >";

  private  static final String prePostStr="<img src='" +preCompURL+"' >";
  private  static final String keyStFp="<img src='" +keyStFpURL+"' style='vertical-align:middle;'>";
  private static  final String lrnMoreStr="<img src='" +lrnMoreURL+"' >";


  private static final String STYLE = "<head><style>p{font:16pt arial; margin:10pt 20pt}span{font:16px arial}</style></head><body>";

  private static final String FREE_MSG =
          "<p style='margin:20pt  0pt 0pt 0pt'>" +
                  "<span>D</span>ocrypt includes encryption tools and explains more about them." +
                  "</p>" +
          "<p style='margin:30pt  0pt 0pt 0pt'>" +
                  "<span>M</span>ost icons shown on Home Screen &darr; are useable in free version." +
                  "</p>" +
          "<p style='margin:12pt 20pt 0pt'>"+
                  homeScr+
                  "</p>" +
          "<p style='margin:40pt  0pt 0pt 0pt'>" +
                  "<span>C</span>ipher (encryption) methods on top" +
                  "</p>" +
          "<p style='margin: 4pt 20pt 0pt 120pt'>"+
                  prePostStr+
                  "</p>" +
          "<p style='margin:40pt  0pt 0pt 0pt'>" +
                  "<span>K</span>eyStore &amp; Crypto Fingerprinter in middle &ensp;" +
          "<p style='margin: 0pt 40pt 0pt 120pt; align='right'>"+
                  keyStFp+
                  "</p>" +
          "<p style='margin:36pt  0pt 0pt 0pt'>" +
                  "<span>L</span>earn More at bottom" +
                  "</p>" +
          "<p style='margin: 4pt 40pt 0pt 0pt; align='right'>"+
                  lrnMoreStr+
                  "</p>" +
          "<p style='margin:16pt 220pt 0pt'>"+
                  "&nbsp;";

  /**
   *  Accessor of the singleton's validation result.
   *  The constructor is only tried once.
   *
   * @return null if unsuccessful ( e.g. Free Version)
   */
  public static final CertPathValidatorResult getCPVR() {

    // allow backdoor to unregister
    if (System.getProperty("cpvr", "").length() > 0) return null;

    // Constructor didn't validate key or didn't find a key
    if (certValidator == null) {
      // If we've tried the constructor and it failed or didn't validate
      //  then don't try it again
      if (certValidatorCtorTried) return null;

      // The constructor sets certValidatorCtorTried before anything can throw. So a failure here
      // is never retried and later calls return null.
      try {
        // Found and Validated Key
        certValidator = new CertValidator();
      }
      catch (IOException e) { // no key file: FREE version
        // A missing or unreadable key reaches this branch through the FileNotFoundException the
        // constructor throws.
        String err = "Using Free version a/c can't find Docrypt unlock key"  +
                           ": 'docrypt.cer'" + "\n" + "   in dir: " + jarDir;
        err += "\n" + "\n" + "(If a key was found, log messages show key authentication steps.)";

        log.severe(err);
        return null;
      }
      catch (GeneralSecurityException e) {
        // cer was found but didn't validate so cpvr will remain null
        String err = "The Security system recognizes " + e.getMessage()
        + " and continues.";
        err += "\n" + "\n" + "(If a valid key is found, log messages show key authentication steps.)";
        // Other security failures also leave certValidator null. One example is a jar chain cert
        // that fails checkValidity.
        log.fine(err);
        return null;
      }
    }
    // Reached only with a constructed validator. CPV_RESULT is still null when the client chain
    // did not validate.
    return certValidator.CPV_RESULT;
  }

  /**
   * @return { STREET (email), expire date } or null without a valid key
   */
  public static final String[] getEmailExpire() {
    // Returns null for every case where getCPVR gives null, including the cpvr system property
    // being set.
    if (getCPVR() == null) return null;
    // CN, STREET, L=location/city, serialNum, expire
    String[] cnEm = getCertAttrib(certValidator.X509_CLIENT);
    // Indices 1 and 4 of getCertAttrib's layout are STREET and the expiry date.
    return new String[] { cnEm[1], cnEm[4] };
  }

  /**
   * @return { CN, STREET, L=location/city, serial number, expire date }
   */
  private static final String[] getCertAttrib(X509Certificate cert) {

    // Date.toString gives "EEE MMM dd HH:mm:ss zzz yyyy". Tokens 1 and 2 and the last token give
    // "MMM dd yyyy".
    String[] cn_location = getCertNameEmailDESorAES(cert.getSubjectX500Principal());  //CN is first
    // Date.toString(): EEE MMM dd HH:mm:ss zzz yyyy
    String[] expireLabel = cert.getNotAfter().toString().split(" ");
    //   mmm dd       yyyy
    String expDate = expireLabel[1] + " "+ expireLabel[2] + " " + expireLabel[expireLabel.length-1];
    // Two slots follow the three name fields: the serial number at index 3 and the expiry at index
    // 4.
    String[] cnCerAttr = new String[cn_location.length + 2];
    System.arraycopy(cn_location, 0, cnCerAttr, 0, cn_location.length);
    cnCerAttr[cn_location.length] =     //getSerialNumber is a Bigint ;
            cert.getSerialNumber().toString();
    cnCerAttr[cn_location.length + 1] = expDate;
    return cnCerAttr;
  }

  private static final String[] getCertNameEmailDESorAES(X500Principal principle)
  {
    // CN and, for valid certificates:,  STREET(email) & L(location/city)
    String x500Princ = principle.getName();
    String[] results3Plus = new String[3];

    // just parse properties - primitive but works with java8
    // e.g. CN=Some Name,STREET=someone@example.com,L=Somewhere
    x500Princ = x500Princ.replaceAll(",","\n");

    Properties certProps = new Properties();
    StringReader strRdr = new StringReader(x500Princ);
    try {
      certProps.load(strRdr);
      results3Plus[0] = certProps.getProperty("CN");
      results3Plus[1] = certProps.getProperty("STREET");
      results3Plus[2] = certProps.getProperty("L");
      return results3Plus;
    } catch (IOException e) { Msg.except(
            "Can't get key information", "Key Parse Error", e);
      return null;
    }
  }
  private static String getCN(X500Principal principle){
    return getCertNameEmailDESorAES(principle)[0];
  }

  // CONSTRUCTOR Instance
  private CertValidator()  throws IOException, GeneralSecurityException {

    // CertValidator gets set at end
    certValidatorCtorTried = true;

    // reads client key file, null if missing or not a certificate
    X509_CLIENT = getClientX509();

    // No Key Present - Free version
    if (X509_CLIENT == null) {
      // FileNotFoundException is an IOException, so getCPVR reports the free version for this
      // case.
      throw new FileNotFoundException("No Client Key"); }

    CertificateFactory cf = CertificateFactory.getInstance("X.509");

    // the docrypt Code Signer Cert from the jar resources
    dcSignerCert = (X509Certificate) cf.generateCertificate(Im.class.getResourceAsStream("/resources/keystores/dcSigner.cer"));

    // the certificates the jar was signed with
    final Certificate[] certChain =
            JarReader.class.getProtectionDomain().getCodeSource().getCertificates();

    // make sure the chain certs are currently valid
    for (Certificate cer : certChain) ((X509Certificate)cer).checkValidity();

    // Expects the jar's signing chain in order: signer first, then its issuers, up to the CA at
    // index 3.
    unUsed_CodeSignerCert = (X509Certificate) certChain[0];    // Cert #1
    caSignerCert = (X509Certificate) certChain[1];       // Cert #2
    caSubCert = (X509Certificate) certChain[2];       // Cert #3
    caCert = (X509Certificate) certChain[3];        // Cert #4

    // Validate Client Cert Against Docrypt Chain Cert to Docrypt CA
    CPV_RESULT = validateChain(X509_CLIENT);

  }  // end CONSTRUCTOR


  private static String  getLocMsg() {
    return
           "Soon after folders/files and logs are setup, Docrypt looks for a" + "\n" +
                   "   digital certificate (docrypt.cer) in the docrypt.jar folder:" + "\n" +
                   "   " + jarDir;
  }

  /**
   * @return docrypt x509 certficate or null if none
   */
  private static final X509Certificate getClientX509()
  {
    log.warning(getLocMsg());

    String pubName = "NoKeyFile" + " Error - xxx";
    // If docrypt.cer is absent, a file name that does not exist is opened instead. Its
    // FileNotFoundException leads to the free-version message.
    File ifKey = new File(jarDir, "docrypt.cer");
    if (ifKey.exists())
      pubName = "docrypt.cer";

    final File pubKey = new File(jarDir, pubName);


    try (FileInputStream is = new FileInputStream(pubKey))

    {
        // validation happens later in validateChain
        return ((X509Certificate) CertificateFactory.getInstance("X.509").
                generateCertificate(is));
      }
    catch (FileNotFoundException e) {
      // After any of these messages the method falls through and returns null. The constructor
      // then turns that null into the free version.
      String freeVer = "Using Free Version" ;
      Msg.infoHtml(FREE_MSG, freeVer,null,
              new Point(Utils.getScreenCenter().x, 50), STYLE);

    }
    catch (CertificateException e) {
      String msg = "The unlocking key at: " + pubKey.getAbsolutePath() + " is not valid.";
      Msg.info(msg, "Using Non-AES Version");
    }
    catch ( IOException e ) {
      String msg = "Couldn't close client certificate file." + Consts.NL + Consts.NL + "Should be ok.";
      Msg.info(msg, "Should be OK");
    }

    return null;
  }

  /**
   * Called from ctor with docrypt x509 certificate
   * @param client - the client certificate
   * @return the validation result or null if the chain doesn't validate
   */
  private final CertPathValidatorResult validateChain(Certificate client) throws GeneralSecurityException {

    // The path runs from the client toward the CA. caCert is left out because PKIX takes the trust
    // anchor separately, not as part of the path.
    final List<Certificate> rawChain =
            Arrays.asList(new Certificate[] {client, dcSignerCert, caSignerCert, caSubCert});
    final CertPath chain2Check = CertificateFactory.getInstance("X.509").generateCertPath(rawChain);

    final List<Certificate> rawCodeCerts =
            Arrays.asList(new Certificate[] {dcSignerCert, caSignerCert, caSubCert});
    // The intermediate certs are also offered as a store that the validator can search.
    final CertStore storeCerts =
            CertStore.getInstance("Collection", new CollectionCertStoreParameters(rawCodeCerts));

    // TrustAnchor:This class represents a "most-trusted CA" for Certificate
    // path validation as outlined by the PKIX CertPathValidator algorithm
    //
    // Any attempt to validate a certificate path that does not chain to a
    // "most-trusted CA" will result in an exception being thrown.
    //
    // This exception occurs during validation, not during configuration.
    final Set<TrustAnchor> trustAnchors =
            Collections.singleton(new TrustAnchor(caCert, null));

    // Gather CertStores
    final CertPathValidator cpValidator = CertPathValidator.getInstance("PKIX");
    final PKIXParameters params  = new PKIXParameters(trustAnchors);
    params.addCertStore(storeCerts);
    // Revocation checking is off, so validation needs no CRL or OCSP access.
    params.setRevocationEnabled(false);

    // Perform the Chain of Trust
    CertPathValidatorResult  result = null;
    try {
      result = cpValidator.validate(chain2Check, params);  // throws if invalid
      final X509Certificate ca = caCert;
      // log the chain from client key to the CA cert
      List<Certificate> fullChain = new ArrayList<>(rawChain);
      // The CA is added only for the log message, not for validation.
      fullChain.add(ca);
      logMsgGetCaPubKeyAndChainToKey(fullChain);
    } catch (CertPathValidatorException cpve)
    {
      String clientCn = getCN(((X509Certificate) client).getSubjectX500Principal());
      // getIndex counts positions in chain2Check, which has the same order as rawChain.
      String badCn = getCN(((X509Certificate)rawChain.get( cpve.getIndex() )).getSubjectX500Principal());

      String err = "Couldn't validate cert " + badCn + " with error: " + cpve.getMessage();
      log.severe(err);
      String name = Consts.NL + "The Docrypt Key registered to " + clientCn + " is not a valid docrypt key." +
              Consts.NL + Consts.NL +
              "...Using Docrypt free version";

      Msg.info(name,"Using DES (non-AES) Version");
      // The validator object is still created with a null CPV_RESULT. So the app stays on the free
      // version and the check is not repeated.
      return null;
    }
    return result;
  }

  private static void logMsgGetCaPubKeyAndChainToKey(List<Certificate> chain)
  {
    // Holds one CN per cert, with the client first and the CA last.
    String[] certNames = new String[chain.size()];

    for (int i =0; i< chain.size(); i++)
    {
      try {
        certNames[i] = X500Name.
                asX500Name(((X509Certificate)chain.get(i)).getSubjectX500Principal()).
                getCommonName();
      } catch (IOException e) {
        String err = "\n" + "Couldn't read certificate (docrpyt.cer)";
        Msg.error(err, "Couldn't Read Docrypt Key");
        // If any single name can't be read, the whole chain message is dropped.
        return;
      }
    }

    String valPath = "The enabling key (docrypt.cer) used was emailed to :  "+certNames[0];

    valPath += "\n" + "   The certificate chain to the self-signed certificate (Certficate Authority) is ";

    // Each cert is reported as signed by the next one. For example, five certs give four "signed
    // by" lines, and then the CA is listed as self signed.
    for (int j =0; j< certNames.length-1; j++)
        valPath += "\n" + "   " + certNames[j] +" was signed by: " + certNames[j +1];

    valPath += "\n" + "   " + certNames[certNames.length-1] +" is self signed";
    valPath += "\n" + "\n"+"Self-signed certficates are the literal trust point. See chapter 16.";

    log.info(valPath);
    return;
  }

  private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
    throw (T) throwable;
  }
}
