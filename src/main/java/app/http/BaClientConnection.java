/*
 * Runs the client side of a two-stage login handshake. genStage1Request builds the challenge
 * answer and an encrypted session-mode request. handleStage1Authentication decrypts the server's
 * seed, derives the session key and applies the server's sessioninfo settings. genStage2Request
 * encrypts the server id and a capability list. The shared protocolLevel is set to 2 only when
 * genChallengeAnswer takes the salted HMAC path; it then selects SecureBuffer MODE_V2 and the
 * PBKDF2 branches in later key steps, so genStage1Request has to run first on the same instance.
 * Most failures are caught, logged and returned as false or empty strings.
 */
package app.http;

import java.nio.charset.StandardCharsets;

import codec.Base64Codec;
import crypto.Digest;
import crypto.KeyedHash;
import logging.Logger;
import mac.Hmac;
import sw.viewer.encription.PBKDF2HMACSHA256;
import app.util.MessageParser;

public class BaClientConnection {

	/**
	 * Settings object shared with the caller. decryptAndParseSessionInformation writes
	 * server-reported flags straight into it, and genStage2Request reads supportsChatPeerXml and
	 * supportsMonitorPreview back from it.
	 */
	private final ClientSettings owner;

	public String remoteServerId;
	private String serverVersion;
	private String protoVersion;
	public boolean serviceEnabled;
	private String session;
	private String sessionInfo;

	/**
	 * Starts at 0 and becomes 2 only in genChallengeAnswer when a salt parses on the HMAC path;
	 * nothing else in this class changes it. genKeyDigest compares it with == 2, while the
	 * SecureBuffer mode and genSessionEncryptKey use >= 2.
	 */
	private int protocolLevel;

	/**
	 * Defaults to 128 and is overwritten by the aes_key_size value in sessioninfo;
	 * genStage2Request still advertises 256 no matter what this holds.
	 */
	public int aesKeySize;
	/**
	 * Set from sessioninfo; decides whether genStage2Request adds the AES tags to its parameters.
	 */
	public boolean aesSupported;
	/**
	 * Set from sessioninfo; chooses the true or false value of the aes_hmac_supported tag in stage
	 * 2.
	 */
	public boolean aesHmacSupported;

	/**
	 * Filled by handleStage1Authentication once genSessionEncryptKey succeeds, and then used to
	 * open sessioninfo.
	 */
	public byte[] sessionKey;
	/**
	 * Set only in genChallengeAnswer and never cleared in this class, so a later stage-1 request
	 * on the same instance still uses it even if that answer took another path.
	 */
	public byte[] derivedKey;

	/**
	 * aesHmacSupported, sessionInfo and remoteServerId keep the Java defaults (false, null, null)
	 * until a server response sets them.
	 */
	public BaClientConnection(ClientSettings owner) {
		this.owner = owner;
		this.aesSupported = false;
		this.aesKeySize = 128;
		this.protoVersion = "";
		this.sessionKey = null;
		this.protocolLevel = 0;
		this.serviceEnabled = false;
		this.serverVersion = "";
		this.session = "";
	}

	/**
	 * Decrypts the server's session string into sessionSeed.value with a key from
	 * genKeyDigest(salt, userName, password); handleStage1Authentication passes remoteServerId as
	 * the salt. On a load failure or an exception it returns false and leaves sessionSeed
	 * untouched.
	 */
	private boolean decryptSessionSeedKey(String userName, byte[] password, String salt, String data, StringHolder sessionSeed) {

		Logger.info("[BAClientConnection] - DecryptSessionSeedKey_V2");
		boolean ret = false;

		try {
			byte[] key = genKeyDigest(salt, userName, password);
			if (key != null) {
				// The same protocolLevel picks both the key branch in genKeyDigest and the buffer
				// mode here, so the two always change together.
				SecureBuffer sd = new SecureBuffer(key, (this.protocolLevel >= 2) ? SecureBuffer.MODE_V2 : SecureBuffer.MODE_V1);
				if (sd.load(data)) {
					sessionSeed.value = sd.plainText;
					ret = true;
				} else {
					Logger.info("[BAClientConnection] - DecryptSessionSeedKey_V2 - Cannot load");
				}
			} else {
				Logger.info("[BAClientConnection] - DecryptSessionSeedKey_V2 - Invalio key");
			}
		} catch (Exception ex) {
			Logger.info("[BAClientConnection] - DecryptSessionSeedKey_V2 - Exception: " + ex.getLocalizedMessage());
		}
		return ret;
	}

	/**
	 * Builds the stage-1 answer in one of three ways and returns it Base64 encoded, or an empty
	 * string if anything throws. With hmac and a salt string, it stretches compositeSalt through
	 * PBKDF2 with the parsed salt, keeps the result in derivedKey and raises protocolLevel to 2.
	 * With hmac but no salt, it HMACs password ':' compositeSalt directly. Without hmac, it
	 * digests the text userName:password:compositeSalt.
	 */
	private String genChallengeAnswer(String userName, String password, byte[] compositeSalt, boolean hmac, String baSalt) {

		String ret = "";
		try {
			Logger.info("[BAClientConnection] - GenChallengeAnswer_V2");
			String key = "";
			if (hmac) {
				if (baSalt != null && !baSalt.isEmpty()) {
					ByteHolder salt = new ByteHolder();
					StringHolder iterations = new StringHolder();
					if (parseSaltString(baSalt, salt, iterations)) {
						// The server's count plus a fixed 20000: a salt string ending in ":5000"
						// runs 25000 rounds. parseSaltString has already checked that the count
						// parses and is positive.
						int i = Integer.parseInt(iterations.value) + 20000;
						this.derivedKey = PBKDF2HMACSHA256.PBKDF2HMACSHA256(compositeSalt, salt.bytes, i, 32);
						byte[] passwordBytes = password.getBytes();
						// The layout is the password bytes, one ':' byte, then the derived key, so
						// for password "abc" the buffer starts 'a','b','c',':' and has 4 +
						// derivedKey.length bytes.
						byte[] toHmac = new byte[passwordBytes.length + 1 + this.derivedKey.length];
						System.arraycopy(passwordBytes, 0, toHmac, 0, passwordBytes.length);
						System.arraycopy(":".getBytes(), 0, toHmac, passwordBytes.length, 1);
						System.arraycopy(this.derivedKey, 0, toHmac, passwordBytes.length + 1, this.derivedKey.length);
						key = Hmac.compute(userName.getBytes(), toHmac);
						// If the salt fails to parse, the level stays as it was and key stays
						// empty, so the answer encodes an empty string.
						this.protocolLevel = 2;

					} else {
						Logger.info("[BAClientConnection] - GenChallengeAnswer_V2 - Error parsing salt");
					}
				} else {
					Logger.info("[BAClientConnection] - GenChallengeAnswer_V2 - No salt");
					byte[] passwordBytes = password.getBytes();
					byte[] toHmac = new byte[passwordBytes.length + 1 + compositeSalt.length];
					System.arraycopy(passwordBytes, 0, toHmac, 0, passwordBytes.length);
					System.arraycopy(":".getBytes(), 0, toHmac, passwordBytes.length, 1);
					System.arraycopy(compositeSalt, 0, toHmac, passwordBytes.length + 1, compositeSalt.length);
					// userName is encoded as US-ASCII in this branch only; the other paths call
					// getBytes() with the platform default charset.
					key = Hmac.compute(userName.getBytes(StandardCharsets.US_ASCII), toHmac);
				}
			} else {
				Logger.info("[BAClientConnection] - GenChallengeAnswer_V2 - Old");
				StringBuilder s = new StringBuilder(userName);
				s.append(":").append(password).append(":").append(new String(compositeSalt));
				Digest dig = new Digest();
				dig.update(s.toString().getBytes());
				key = dig.digest();
			}
			// key is a String, so its default-charset bytes are encoded. Each '=' then becomes
			// '-', the same swap that parseSaltString reverses on incoming salts.
			ret = Base64Codec.encode(key.getBytes());
			ret = ret.replace("=", "-");
		} catch (Exception ex) {
			Logger.info("[BAClientConnection] - GenChallengeAnswer_V2 - Exception: " + ex.getLocalizedMessage());
		}
		return ret;
	}

	/**
	 * Builds a key from three inputs whose meaning depends on the caller. decryptSessionSeedKey
	 * passes (remoteServerId, userName, password), while the stage-1 and stage-2 builders pass
	 * other values by position. At level 2 it runs PBKDF2 with 1024 rounds over userName ':'
	 * password, using the salt bytes as the other input. Otherwise it digests salt ':' userName
	 * ':' password. It returns an empty array if anything throws.
	 */
	private byte[] genKeyDigest(String salt, String userName, byte[] password) {

		byte[] ret = new byte[0];
		try {
			if (this.protocolLevel == 2) {
				Logger.info("[BAClientConnection] - GenKeyDigest_V2");
				byte[] userNameBytes = userName.getBytes();
				byte[] toHmac = new byte[userNameBytes.length + 1 + password.length + 1];
				System.arraycopy(userNameBytes, 0, toHmac, 0, userNameBytes.length);
				System.arraycopy(":".getBytes(), 0, toHmac, userNameBytes.length, 1);
				System.arraycopy(password, 0, toHmac, userNameBytes.length + 1, password.length);
				ret = PBKDF2HMACSHA256.PBKDF2HMACSHA256(toHmac, salt.getBytes(), 1024, 256);
			} else {
				Logger.info("[BAClientConnection] - GenKeyDigest_V2 - Old");
				byte[] userNameBytes = userName.getBytes();
				byte[] saltBytes = salt.getBytes();
				// The older layout is salt, ':', userName, ':', password; for salt "s1", user "u"
				// and password "p" that gives the 6 bytes s1:u:p.
				byte[] toHmac = new byte[saltBytes.length + 1 + userNameBytes.length + 1 + password.length];
				System.arraycopy(saltBytes, 0, toHmac, 0, saltBytes.length);
				System.arraycopy(":".getBytes(), 0, toHmac, saltBytes.length, 1);
				System.arraycopy(userNameBytes, 0, toHmac, saltBytes.length + 1, userNameBytes.length);
				System.arraycopy(":".getBytes(), 0, toHmac, saltBytes.length + 1 + userNameBytes.length, 1);
				System.arraycopy(password, 0, toHmac, saltBytes.length + 1 + userNameBytes.length + 1, password.length);
				Digest digest = new Digest();
				digest.update(toHmac);
				ret = digest.digest().getBytes();
			}
		} catch (Exception ex) {
			Logger.info("[BAClientConnection] - GenKeyDigest_V2 - Exception: " + ex.getLocalizedMessage());
		}
		return ret;
	}

	/**
	 * Copies the id, versions, service flag, session and sessioninfo fields from the response. It
	 * always returns true, so a missing field just leaves whatever MessageParser.getValue returns
	 * for it.
	 */
	private boolean parseChallengeResponse(String data) {

		Logger.info("[BAClientConnection] - ParseChallengeResponse");

		this.remoteServerId = MessageParser.getValue(data, "id");
		this.serverVersion = MessageParser.getValue(data, "version");
		this.protoVersion = MessageParser.getValue(data, "proto_version");
		this.serviceEnabled = parseBool(MessageParser.getValue(data, "service"));
		// session carries the encrypted seed that decryptSessionSeedKey opens next.
		this.session = MessageParser.getValue(data, "session");
		this.sessionInfo = MessageParser.getValue(data, "sessioninfo");

		return true;
	}

	/**
	 * Splits "salt:iterations", where salt is Base64 with '-' standing for '='. It needs exactly
	 * two parts and a positive count: "AB-:0" and "AB-" return false, and "AB-:x" throws inside
	 * and returns false. The holders may already be filled when false comes back, so callers check
	 * the result before using them.
	 */
	private boolean parseSaltString(String data, ByteHolder salt, StringHolder iterations) {

		Logger.info("[BAClientConnection] - ParseSaltString");
		boolean ret = false;
		try {
			String[] parts = data.split(":");
			if (parts.length == 2) {
				salt.bytes = Base64Codec.decode(parts[0].replace("-", "="));
				iterations.value = parts[1];
				ret = Integer.parseInt(iterations.value) > 0;
			} else {
				Logger.info("[BAClientConnection] - ParseSaltString - Invalid");
			}
		} catch (Exception ex) {
			Logger.info("[BAClientConnection] - ParseSaltString - Exceptiom: " + ex.getLocalizedMessage());
		}
		return ret;
	}

	/**
	 * "1" and "true" in any case ("TRUE", "True") give true; null, "0" and "yes" give false.
	 */
	private boolean parseBool(String data) {

		boolean result = false;

		if (data != null) {
			result = data.equals("1");
			if (data.toLowerCase().equals("true")) {
				result = true;
			}
		}

		return result;
	}

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Writes two uppercase digits per byte, high nibble first: {0x0A, (byte)0xFF} becomes "0AFF",
     * and an empty array gives "". Without the & 0xFF, a negative byte would sign-extend and v >>>
     * 4 would index past HEX_DIGITS.
     */
    public static String toHexString(byte[] b) {
        char[] chars = new char[b.length * 2];
        for (int i = 0; i < b.length; i++) {
            int v = b[i] & 0xFF;
            chars[i * 2] = HEX_DIGITS[v >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[v & 0xF];
        }
        return new String(chars);
    }

	/**
	 * Decrypts the response's sessioninfo with encryptKey and copies each reported setting into
	 * this object or owner. An absent key leaves the current value alone. A present one sets the
	 * flag to true only when it equals "true" exactly, unlike parseBool. sessionSeed goes to the
	 * ass and vss derivers along with each parsed salt. Returns false when sessioninfo is missing,
	 * does not load, or any step throws.
	 */
	public boolean decryptAndParseSessionInformation(String response, byte[] sessionSeed, byte[] encryptKey, VssKeyDeriver vssKeyDeriver, AssKeyDeriver assKeyDeriver) {

		Logger.info("[BAClientConnection] - DecryptAndParseSessionInformation_V2");

		boolean ret = false;
		try {
			SecureBuffer sd = new SecureBuffer(encryptKey, (this.protocolLevel >= 2) ? SecureBuffer.MODE_V2 : SecureBuffer.MODE_V1);
			String sinfo = MessageParser.getValue(response, "sessioninfo");
			if (sinfo != null && !sinfo.isEmpty()) {
				if (sd.load(sinfo)) {

					ret = true;

					// parse session info
					if (!MessageParser.getValue(sd.toString(), "is_mac").isEmpty())
						this.owner.remotePeer.isMac = MessageParser.getValue(sd.toString(), "is_mac").equals("true");

					if (!MessageParser.getValue(sd.toString(), "is_android").isEmpty())
						this.owner.remotePeer.isAndroid = MessageParser.getValue(sd.toString(), "is_android").equals("true");

					if (!MessageParser.getValue(sd.toString(), "supports_chat_peer_xml_msgs").isEmpty())
						this.owner.supportsChatPeerXml = MessageParser.getValue(sd.toString(), "supports_chat_peer_xml_msgs").equals("true");

					if (!MessageParser.getValue(sd.toString(), "aes_supported").isEmpty())
						this.aesSupported = MessageParser.getValue(sd.toString(), "aes_supported").equals("true");

					// A non-numeric value throws here; the catch then returns false, but flags set
					// above keep their new values.
					if (!MessageParser.getValue(sd.toString(), "aes_key_size").isEmpty())
						this.aesKeySize = Integer.valueOf(MessageParser.getValue(sd.toString(), "aes_key_size"));

					if (!MessageParser.getValue(sd.toString(), "aes_hmac_supported").isEmpty())
						this.aesHmacSupported = MessageParser.getValue(sd.toString(), "aes_hmac_supported").equals("true");

					if (!MessageParser.getValue(sd.toString(), "disable_voip").isEmpty())
						this.owner.voipDisabled = MessageParser.getValue(sd.toString(), "disable_voip").equals("true");

					if (!MessageParser.getValue(sd.toString(), "server_supports_voip").isEmpty())
						this.owner.serverSupportsVoip = MessageParser.getValue(sd.toString(), "server_supports_voip").equals("true");

					if (!MessageParser.getValue(sd.toString(), "supports_true_color").isEmpty())
						this.owner.supportsTrueColor = MessageParser.getValue(sd.toString(), "supports_true_color").equals("true");

					if (!MessageParser.getValue(sd.toString(), "supports_monitor_preview").isEmpty())
						this.owner.supportsMonitorPreview = MessageParser.getValue(sd.toString(), "supports_monitor_preview").equals("true");

					// Inverted: "false" or any other value besides "true" marks registry editing
					// as unsupported on the owner.
					if (!MessageParser.getValue(sd.toString(), "supports_reg_edit").isEmpty())
						this.owner.regEditUnsupported = !MessageParser.getValue(sd.toString(), "supports_reg_edit").equals("true");

					if (!MessageParser.getValue(sd.toString(), "supports_video_chat").isEmpty())
						this.owner.supportsVideoChat = MessageParser.getValue(sd.toString(), "supports_video_chat").equals("true");

					if (!MessageParser.getValue(sd.toString(), "supports_remote_audio").isEmpty())
						this.owner.supportsRemoteAudio = MessageParser.getValue(sd.toString(), "supports_remote_audio").equals("true");

					if (!MessageParser.getValue(sd.toString(), "remote_audio_missing_black_hole_driver").isEmpty())
						this.owner.remoteAudioMissingBlackHoleDriver = MessageParser.getValue(sd.toString(), "remote_audio_missing_black_hole_driver").equals("true");

					String ass = MessageParser.getValue(sd.toString(), "ass");
					if (ass != null && !ass.isEmpty()) {
						ByteHolder saltData = new ByteHolder();
						StringHolder iterationData = new StringHolder();
						// Uses the same +20000 rule as the challenge, so an ass value of "AB-:100"
						// derives with 20100 rounds. A bad or missing salt for ass or vss is only
						// logged and does not make the method fail.
						if (parseSaltString(ass, saltData, iterationData)) {
							assKeyDeriver.deriveKey(
								sessionSeed,
								saltData,
									20000 + Integer.parseInt(iterationData.value));
						} else {
							Logger.info("[BAClientConnection] - DecryptAndParseSessionInformation_V2 - Error parse salt ass");
						}
					} else {
						Logger.info("[BAClientConnection] - DecryptAndParseSessionInformation_V2 - No ass");
					}

					String vss = MessageParser.getValue(sd.toString(), "vss");
					if (vss != null && !vss.isEmpty()) {
						ByteHolder saltData = new ByteHolder();
						StringHolder iterationData = new StringHolder();
						if (parseSaltString(vss, saltData, iterationData)) {
							vssKeyDeriver.deriveKey(
								sessionSeed,
								saltData,
									20000 + Integer.parseInt(iterationData.value));
						} else {
							Logger.info("[BAClientConnection] - DecryptAndParseSessionInformation_V2 - Error parse salt vss");
						}
					} else {
						Logger.info("[BAClientConnection] - DecryptAndParseSessionInformation_V2 - No vss");
					}

                    if (!MessageParser.getValue(sd.toString(), "disable_show_remote_cursor").isEmpty()) {
                        owner.remoteControl.showRemoteCursorDisabled = MessageParser.getValue(sd.toString(), "disable_show_remote_cursor").equals("true");
                    }

                    if (!MessageParser.getValue(sd.toString(), "disable_restart_shutdown").isEmpty()) {
                        owner.remoteControl.restartShutdownDisabled = MessageParser.getValue(sd.toString(), "disable_restart_shutdown").equals("true");
                    }

                    if (!MessageParser.getValue(sd.toString(), "disable_file_transfer").isEmpty()) {
                        owner.remotePeer.fileTransferDisabled = MessageParser.getValue(sd.toString(), "disable_file_transfer").equals("true");
                    }

                    if (!MessageParser.getValue(sd.toString(), "disable_system_info_drivers").isEmpty()) {
                        owner.systemInfo.driversDisabled = MessageParser.getValue(sd.toString(), "disable_system_info_drivers").equals("true");
                    }

                    if (!MessageParser.getValue(sd.toString(), "disable_system_info_interactive_user").isEmpty()) {
                        owner.systemInfo.interactiveUserDisabled = MessageParser.getValue(sd.toString(), "disable_system_info_interactive_user").equals("true");
                    }

                    if (!MessageParser.getValue(sd.toString(), "disable_system_info").isEmpty()) {
                        owner.remotePeer.systemInfoDisabled = MessageParser.getValue(sd.toString(), "disable_system_info").equals("true");
                    }

                    if (!MessageParser.getValue(sd.toString(), "disable_safe_restart_reconnect").isEmpty()) {
                        owner.remoteControl.safeRestartReconnectDisabled = MessageParser.getValue(sd.toString(), "disable_safe_restart_reconnect").equals("true");
                    }

                    if (!MessageParser.getValue(sd.toString(), "disable_system_shell_powershell").isEmpty()) {
                        owner.systemShell.powershellDisabled = MessageParser.getValue(sd.toString(), "disable_system_shell_powershell").equals("true");
                    }

                    if (!MessageParser.getValue(sd.toString(), "disable_blank_screen").isEmpty()) {
                        owner.remoteControl.blankScreenDisabled = MessageParser.getValue(sd.toString(), "disable_blank_screen").equals("true");
                    }

                    // Stored as decoded bytes after each '-' is turned back into '='.
                    if (!MessageParser.getValue(sd.toString(), "credential_injection_key").isEmpty()) {
                        owner.remoteControl.credentialInjectionKey = Base64Codec.decode((MessageParser.getValue(sd.toString(), "credential_injection_key")).replace("-", "="));
                    }

					ret = true;

				} else {
					Logger.info("[BAClientConnection] - DecryptAndParseSessionInformation_V2 - Cannot load");
				}
			} else {
				Logger.info("[BAClientConnection] - DecryptAndParseSessionInformation_V2 - Invalid session info");
			}
		} catch (Exception ex) {
			Logger.info("[BAClientConnection] - DecryptAndParseSessionInformation_V2 - Exception: " + ex.getLocalizedMessage());
		}
		return ret;
	}

	/**
	 * Derives the session key into encryptKey.bytes. At level 2, sessionSeed needs at least 256
	 * bytes, so 255 bytes returns false. Below level 2 any length is accepted, and a KeyedHash
	 * keyed with category ':' compositeSalt hashes sessionSeed.
	 */
	public boolean genSessionEncryptKey(final byte[] category, final byte[] compositeSalt, final byte[] sessionSeed, final ByteHolder encryptKey) {

		Logger.info("[BAClientConnection] - GenSessionEncryptKey_V2");

		Boolean ret = false;
		try {
			if (this.protocolLevel >= 2) {
				byte[] toHmac = new byte[category.length + 1 + compositeSalt.length + 1];
				System.arraycopy(category, 0, toHmac, 0, category.length);
				System.arraycopy(":".getBytes(), 0, toHmac, category.length, 1);
				System.arraycopy(compositeSalt, 0, toHmac, category.length + 1, compositeSalt.length);
				if (sessionSeed.length >= 256) {
					// At 4096 rounds this is the heaviest PBKDF2 call in the class; genKeyDigest
					// uses 1024.
					encryptKey.bytes = PBKDF2HMACSHA256.PBKDF2HMACSHA256(toHmac, sessionSeed, 4096, 256);
					ret = true;
				} else {
					Logger.info("[BAClientConnection] - GenSessionEncryptKey_V2 - Invalid size");
				}
			} else {
				Logger.info("[BAClientConnection] - GenSessionEncryptKey_V2 - Old");
				byte[] toHmac = new byte[category.length + 1 + compositeSalt.length];
				System.arraycopy(category,0,toHmac,0,category.length);
				System.arraycopy(":".getBytes(),0,toHmac,category.length,1);
				System.arraycopy(compositeSalt,0,toHmac,category.length + 1,compositeSalt.length);
				KeyedHash keyedHash = new KeyedHash(toHmac);
				encryptKey.bytes = keyedHash.hash(sessionSeed);
				ret = true;
			}
		} catch (Exception ex) {
			Logger.info("[BAClientConnection] - GenSessionEncryptKey_V2 - Exception: " + ex.getLocalizedMessage());
		}
		return ret;
	}

	/**
	 * Returns the ANSWER, ANSWER_MODE and SESSION_REQ tags even after a failure, with an empty
	 * challenge or session text in that case. Any mode not listed gets RDC with the image size and
	 * format, e.g. 1280, 720, 2 gives
	 * <MODE>RDC</MODE><IMGW>1280</IMGW><IMGH>720</IMGH><IMGFMT>2</IMGFMT>.
	 */
	public String genStage1Request(String userName, String password, byte[] compositeSalt, String mode, int width, int height, int fmt, boolean useHmac, String baSalt) {

		String sd = "";

		Logger.info("[BAClientConnection] - GenStage1Request");

		String challenge = "";
		try {
			// Must run before the key and mode steps below, because it may set protocolLevel to 2
			// and set derivedKey, and both feed the SESSION_REQ encryption and the ANSWER_MODE
			// value.
			challenge = genChallengeAnswer(userName, password, compositeSalt, useHmac, baSalt);

			String sessionMode = "";
			if (mode.equals("smChat")) {
				sessionMode = "<MODE>CHAT</MODE>";
			} else if (mode.equals("smAuthCheck")) {
				sessionMode = "<MODE>AUTHCHECK</MODE>";
			} else if (mode.equals("smUserManager")) {
				sessionMode = "<MODE>USERMANAGE</MODE>";
			} else if (mode.equals("smFileShare")) {
				sessionMode = "<MODE>FILESHARE</MODE>";
			} else if (mode.equals("smFileTransfer")) {
				sessionMode = "<MODE>FTP</MODE>";
			} else {
				sessionMode = "<MODE>RDC</MODE><IMGW>" + width + "</IMGW>";
				sessionMode = sessionMode + "<IMGH>" + height + "</IMGH>";
				sessionMode = sessionMode + "<IMGFMT>" + ""+fmt + "</IMGFMT>";
			}

			// Arguments map by position onto genKeyDigest(salt, userName, password): userName
			// fills salt, password fills userName, and derivedKey (or compositeSalt when none has
			// been derived) fills password.
			byte[] key = genKeyDigest(userName, password, (this.derivedKey != null ? this.derivedKey : compositeSalt));
			SecureBuffer secureBuffer = new SecureBuffer(key, (this.protocolLevel >= 2) ? SecureBuffer.MODE_V2 : SecureBuffer.MODE_V1);
			secureBuffer.setPlainText(sessionMode);
			sd = secureBuffer.save();
		} catch (Exception ex) {
			Logger.info("[BAClientConnection] - GenStage1Request - Exception: " + ex.getLocalizedMessage());
		}

		return "<ANSWER>" + challenge + "</ANSWER>" +
			"<ANSWER_MODE>" + this.protocolLevel + "</ANSWER_MODE>" +
			"<SESSION_REQ>" + sd + "</SESSION_REQ>";
	}

	/**
	 * Encrypts remoteServerId under a key built from sessionSeed, and the capability list under a
	 * key built from remoteServerId. Both keys come from genKeyDigest, with password and
	 * compositeSalt filling its userName and password slots. Returns the SESSION and PARAMS tags,
	 * or an empty string if anything throws.
	 */
	public String genStage2Request(String remoteServerId, String password, byte[] compositeSalt, String sessionSeed) {

		Logger.info("[BAClientConnection] - GenStage2Request");

		try {
			byte[] clientSeedKey = genKeyDigest(sessionSeed, password, compositeSalt);
			SecureBuffer clientSeed = new SecureBuffer(clientSeedKey, (this.protocolLevel >= 2) ? SecureBuffer.MODE_V2 : SecureBuffer.MODE_V1);
			clientSeed.setPlainText(remoteServerId);
			String session = clientSeed.save();

			byte[] paramsDigestKey = genKeyDigest(remoteServerId, password, compositeSalt);

			String quickDashSvr = "<client_supports_quickdash>true</client_supports_quickdash>";
			String params = "";

			// The quickdash and extended-clipboard tags are sent in every case; the AES tags are
			// sent only when the server reported AES support.
			if (this.aesSupported) {
				params = quickDashSvr;
				params = params + "<aes_supported>true</aes_supported>";
				params = params + "<aes_key_size>256</aes_key_size>";
				if (this.aesHmacSupported) {
					params = params + "<aes_hmac_supported>true</aes_hmac_supported>";
				} else {
					params = params + "<aes_hmac_supported>false</aes_hmac_supported>";
				}
			} else {
				params = quickDashSvr;
			}

			// These owner flags are the ones decryptAndParseSessionInformation sets, so their
			// values here depend on whether stage 1 was handled first.
			if (this.owner.supportsChatPeerXml) {
				params = params + "<client_supports_chat_peer_xml>true</client_supports_chat_peer_xml>";
			}
			//extended_clip_board_formats flag for server
			params = params + "<client_supports_extended_clipboard_formats>true</client_supports_extended_clipboard_formats>";

			if (this.owner.supportsMonitorPreview)
				params = params + "<supports_monitor_preview>true</supports_monitor_preview>";
			SecureBuffer paramData = new SecureBuffer(paramsDigestKey, (this.protocolLevel >= 2) ? SecureBuffer.MODE_V2 : SecureBuffer.MODE_V1);
			paramData.setPlainText(params);
			params = paramData.save();

			String result = "<SESSION>" + session + "</SESSION>";
			result = result + "<PARAMS>" + params +"</PARAMS>";

			return result;
		} catch (Exception ex) {
			Logger.info("[BAClientConnection] - GenStage2Request - Exceptiom: " + ex.getLocalizedMessage());
		}
		return "";
	}

	/**
	 * Each step feeds the next. remoteServerId salts the seed key, the decrypted seed becomes
	 * sessionSeed for the session key, and that key opens sessioninfo. Returns true only when all
	 * steps succeed and remoteServerId is non-empty. Owner settings may already be changed when it
	 * returns false.
	 */
	public boolean handleStage1Authentication(String response, String userName, byte[] password, String compositeSalt, VssKeyDeriver vssKeyDeriver, AssKeyDeriver assKeyDeriver) {

		Logger.info("[BAClientConnection] - HandleStage1Authentication");

		// Without a validated tag, nothing is parsed and no field changes.
		if (MessageParser.hasTag(response, "validated")) {
			if (parseChallengeResponse(response)) {
				StringHolder iterationData = new StringHolder();
				// this.session, parsed just above, is the encrypted input, and the decrypted seed
				// text lands in iterationData.value.
				if (decryptSessionSeedKey(userName, password, this.remoteServerId, this.session, iterationData)) {
					ByteHolder encryptKey = new ByteHolder();
					// Arguments map positionally onto genSessionEncryptKey(category,
					// compositeSalt, sessionSeed, ...), so password fills the compositeSalt slot.
					if (genSessionEncryptKey(userName.getBytes(), password, iterationData.value.getBytes(), encryptKey)) {
						this.sessionKey = encryptKey.bytes;
						// sessionKey is stored before this call, so it stays set even if parsing
						// fails. The bytes of compositeSalt go in as the session seed for ass and
						// vss.
						if (decryptAndParseSessionInformation(response, compositeSalt.getBytes(), this.sessionKey, vssKeyDeriver, assKeyDeriver)) {
							if (!this.remoteServerId.isEmpty()) {
								return true;
							} else {
								Logger.info("[BAClientConnection] - HandleStage1Authentication - Invalid RemoteServer_id");
							}
						} else {
							Logger.info("[BAClientConnection] - HandleStage1Authentication - DecryptAndParseSessionInformation failed");
						}
					} else {
						Logger.info("[BAClientConnection] - HandleStage1Authentication - GenSessionEncryptKey failed");
					}
				} else {
					Logger.info("[BAClientConnection] - HandleStage1Authentication - DecryptSessionSeedKey failed");
				}
			} else {
				Logger.info("[BAClientConnection] - HandleStage1Authentication - ParseChallengeResponse failed");
			}
		} else {
			Logger.info("[BAClientConnection] - HandleStage1Authentication - validated not found");
		}

		return false;
	}
}
