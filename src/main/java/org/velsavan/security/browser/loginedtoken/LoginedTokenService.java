/*
 * Holds the RSA key pair and the derived symmetric key behind login tokens, and creates, delivers,
 * clears and checks those tokens. Keys are loaded once after injection. The private key comes from
 * the encryption key service, otherwise from the key getter. The public key comes from
 * configuration, otherwise the key service, otherwise the getter. A login token carries the
 * caller's claims plus the encrypted userId. Its refresh token's subject is a SHA-256 signature of
 * the login token, which binds the pair. Tokens go out either as LT and LTR cookies plus an expiry
 * header, or as fields in an output result.
 */
package org.velsavan.security.browser.loginedtoken;

import io.jsonwebtoken.Claims;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;
import org.velsavan.frame.base.domain.obj.IOutResult;
import org.velsavan.frame.func.encrypt.jasypt.JasyptUtil;
import org.velsavan.frame.func.encrypt.rsa.RsaUtil;
import org.velsavan.frame.func.encrypt.sha256.SHA256Utils;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.frame.global.Config;
import org.velsavan.frame.util.CookieUtil;
import org.velsavan.frame.util.JwtUtil;
import org.velsavan.modules.encrypt.service.IEncryptKeyService;
import org.velsavan.modules.loginedtoken.ILoginedTokenService;
import org.velsavan.modules.microservice.IMicroComponentService;
import org.velsavan.modules.microservice.IMicroService;

@Service
@ConditionalOnProperty(name = "app.http.session", havingValue = "false", matchIfMissing = false)
public class LoginedTokenService implements ILoginedTokenService {
    private final static Logger log = LoggerFactory.getLogger(LoginedTokenService.class);
    /**
     * Details key under which the filter stores the UserTokenKey JSON.
     */
    public final static String Authentication_LoginedToken_UserTokenKey = "authentication_LoginedToken_UserTokenKey";

    /**
     * Base names for key lookups; a microservice type prefix may be put in front of them.
     */
    public final static String LoginedToken_PRK = "loginedToken_prk";
    public final static String LoginedToken_PUK = "loginedToken_puk";

    private PrivateKey prk;
    private PublicKey puk;

    /**
     * Symmetric key for encrypt and decrypt, filled on first use by getKey.
     */
    private String key;

    @Autowired
    private AppProperty ap;
    @Autowired(required = false)
    private IEncryptKeyService encryptKeyService;
    @Autowired(required = false)
    private ILoginedTokenKeyGetter loginedTokenKeyGetter;

    @Autowired(required = false)
    private IMicroService microService;
    @Autowired(required = false)
    private IMicroComponentService mcs;

    /**
     * Spring fills this map with every IAppLoginedTokenCheck bean, keyed by bean name; it stays
     * null when none exist.
     */
    @Autowired(required = false)
    private Map<String, IAppLoginedTokenCheck> altcMap;

    /**
     * Runs once after injection and does nothing unless session mode is off. A key that fails to
     * parse is logged, and the next source is tried.
     */
    @PostConstruct
    public void initPukPrk() {
        if (ap != null && ap.getHttp() != null) {
            if (ap.getHttp().isSession() == false) {
                String prefix = "";
                // Only when both microservice beans are present are keys looked up under a type
                // prefix. For example, type x turns loginedToken_prk into x_loginedToken_prk.
                if (microService != null) {
                    if (mcs != null) {
                        prefix = mcs.getTypeByClientId(microService.getClientId()) + "_";
                    }
                }
                if (encryptKeyService != null) {
                    String key_prk = encryptKeyService.getKey(prefix + LoginedToken_PRK, "prk");
                    if (key_prk != null) {
                        try {
                            prk = RsaUtil.getPrivateKey(key_prk);
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                        }
                    }
                }
                if (prk == null) {
                    if (loginedTokenKeyGetter != null) {
                        prk = loginedTokenKeyGetter.getPrk();
                    }
                }
                // A missing key is only logged and startup continues; getPrk then asks the key
                // getter on each call.
                if (prk == null) {
                    log.warn("未获取到登录Token的Prk");
                }
                // A public key in configuration wins over the key service; an empty string counts
                // as absent.
                String key_puk = ap.getHttp().getLoginedTokenPuk();
                if (key_puk != null && !"".equals(key_puk)) {
                    try {
                        puk = RsaUtil.getPublicKey(key_puk);
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                    }
                }
                if (puk == null) {
                    if (encryptKeyService != null) {
                        key_puk = encryptKeyService.getKey(prefix + LoginedToken_PUK, "puk");
                        if (key_puk != null) {
                            try {
                                puk = RsaUtil.getPublicKey(key_puk);
                            } catch (Exception e) {
                                log.error(e.getMessage(), e);
                            }
                        }
                    }
                }
                if (puk == null) {
                    if (loginedTokenKeyGetter != null) {
                        puk = loginedTokenKeyGetter.getPuk();
                    }
                }
                if (puk == null) {
                    log.warn("未获取到登录Token的Puk");
                }
            }

        }
    }

    @Override
    public void createTokens_addOutResult(IOutResult or, String userId, String userName, Map<String, Object> claims) {
        Tokens tokens = createTokens(userId, userName, claims);
        addOutResult_LoginedToken(or, tokens);
    }

    @Override
    public void createTokens_addCookie(HttpServletResponse response, String userId, String userName, Map<String, Object> claims) {
        Tokens tokens = createTokens(userId, userName, claims);
        addCookie_LoginedToken(response, tokens);
    }

    /**
     * Reuses the old subject and claims. userId is passed as null, so the existing encrypted
     * userId claim is kept unchanged.
     */
    @Override
    public void createTokensByOldToken_addCookie(HttpServletResponse response, Claims claims) {
        Tokens tokens = createTokens(null, claims.getSubject(), claims);
        addCookie_LoginedToken(response, tokens);
    }

    @Override
    public void createTokensByOldToken_addOutResult(IOutResult or, Claims claims) {
        Tokens tokens = createTokens(null, claims.getSubject(), claims);
        addOutResult_LoginedToken(or, tokens);
    }

    /**
     * The refresh token is built from the finished login token, so it has to be created second.
     * The expiry is read back by parsing the new token with the public key.
     */
    @Override
    public Tokens createTokens(String userId, String userName, Map<String, Object> claims) {
        String token = createLoginedToken(userId, userName, claims);
        String token_refresh = createLoginedToken_refresh(token);
        long loginedTokenExpiredTime = JwtUtil.extractExpiration(token, getPuk()).getTime();
        return new Tokens()
                .setLoginedToken(token)
                .setLoginedToken_Refresh(token_refresh)
                .setLoginedTokenExpiredTime(loginedTokenExpiredTime)
                ;
    }

    @Override
    public void addCookie_LoginedToken(HttpServletResponse response, Tokens tokens) {
        // LT goes to every path, while LTR goes only to /Service/LT/R, so the refresh token
        // travels only with refresh calls. The zen_LTET header carries the login token's expiry in
        // epoch milliseconds.
        response.addCookie(CookieUtil.createCookie("LT", tokens.getLoginedToken(), "/", true, false));
        response.addCookie(CookieUtil.createCookie("LTR", tokens.getLoginedToken_Refresh(), "/Service/LT/R", true, false));
        response.addHeader("zen_LTET", String.valueOf(tokens.getLoginedTokenExpiredTime()));
    }

    @Override
    public void addOutResult_LoginedToken(IOutResult or, Tokens tokens) {
        // Only the login token and its expiry are put in the result; the refresh token is not
        // included here.
        or.getExtraInfo().put("token", tokens.getLoginedToken());
        or.getExtraInfo().put("tokenExpireTime", tokens.getLoginedTokenExpiredTime());
    }

    @Override
    public void removeCookie_LoginedToken(HttpServletResponse response) {
        // Max age 0 with the same names and paths as addCookie_LoginedToken makes the browser
        // delete both cookies; a different path would leave the old cookies in place. The expiry
        // header is reset to 0.
        response.addCookie(CookieUtil.createCookie("LT", null, "/", true, false, 0));
        response.addCookie(CookieUtil.createCookie("LTR", null, "/Service/LT/R", true, false, 0));
        response.addHeader("zen_LTET", "0");
    }

    public String createLoginedToken(String userId, String userName, Map<String, Object> claims) {
        if (userId != null) {
            // Changes the caller's claims map by putting the encrypted userId into it.
            claims.put("userId", encrypt(userId));
        }
        return JwtUtil.createToken(userName, claims, ap.getHttp().getLoginedTokenTimeout(), getPrk());
    }

    public String createLoginedToken_refresh(String token) {
        // The subject is SHA-256 over "zen" plus the login token, which the controller recomputes
        // to pair the tokens. This token has no other claims and uses its own refresh timeout.
        return JwtUtil.createToken(SHA256Utils.sign(("zen" + token).getBytes(Config.Charset_UTF8)), null, ap.getHttp().getLoginedToken_Refresh_Timeout(), getPrk());
    }


    /**
     * 简单加密
     */
    @Override
    public String encrypt(String src) {
        return JasyptUtil.simpEncrypt(getKey(), src);
    }

    /**
     * 简单解密
     */
    @Override
    public String decrypt(String src) {
        return JasyptUtil.simpDecrypt(getKey(), src);
    }

    /**
     * Prefers the key loaded at startup; otherwise it asks the key getter again on every call.
     */
    public PrivateKey getPrk() {
        if (prk != null) {
            return prk;
        }
        return loginedTokenKeyGetter.getPrk();
    }

    public PublicKey getPuk() {
        if (puk != null) {
            return puk;
        }
        return loginedTokenKeyGetter.getPuk();
    }

    /**
     * Derived once from the SHA-256 signature of the encoded private key and then cached. Values
     * encrypted with it decrypt only while the same private key is in use.
     */
    private String getKey() {
        if (key == null) {
            key = SHA256Utils.sign(getPrk().getEncoded());
        }
        return key;
    }

    /**
     * Signs the comma-joined id, name and sequence followed by the private key bytes, for example
     * "u1,n1,7" plus the key. verifyUserTokenKey rebuilds the identical bytes to check a
     * signature.
     */
    public String signUserTokenKey(String userId, String userName, String loginedSeq) {
        String tmp = userId + "," + userName + "," + loginedSeq;
        return SHA256Utils.sign(ArrayUtils.addAll(tmp.getBytes(Config.Charset_UTF8), getPrk().getEncoded()));
    }

    public boolean verifyUserTokenKey(String userId, String userName, String loginedSeq, String sign) {
        String tmp = userId + "," + userName + "," + loginedSeq;
        return SHA256Utils.verify(sign, ArrayUtils.addAll(tmp.getBytes(Config.Charset_UTF8), getPrk().getEncoded()));
    }


    /**
     * A token is invalid when its loginedSeq is in the revocation map, or when any registered
     * check returns true. Checks stop at the first true, and none run for a token that is already
     * revoked. Tokens without a loginedSeq skip the map.
     */
    public boolean checkLoginedTokenInvalid(
            final Claims claims
    ) {
        boolean isInvalid = false;
        String loginedSeq = claims.get("loginedSeq") == null ? null : String.valueOf(claims.get("loginedSeq"));
        if (loginedSeq != null) {
            if (InvalidLoginedTokenMap.containsKey(loginedSeq)) {
                isInvalid = true;
            }
        }
        if (!isInvalid && altcMap != null) {
            for (IAppLoginedTokenCheck v : altcMap.values()) {
                isInvalid = v.check(claims);
                if (isInvalid) {
                    break;
                }
            }
        }
        return isInvalid;
    }
}
