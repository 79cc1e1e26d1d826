/*
 * Issues and reads RS256-signed JWTs: createToken signs with a private key, and each extract
 * method parses through extractAllClaims with the matching public key.
 */
package org.velsavan.frame.util;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;
import java.util.Map;

/**
 * JWT 工具: RS256 私钥签名, 公钥验证
 */
public class JwtUtil {

	/**
	 * @param timeout 有效时长(毫秒)
	 */
	public static String createToken(String subject, Map<String, Object> claims, int timeout, PrivateKey prk) {
		// now is a long, so now + timeout cannot overflow; a timeout of 1800000 gives a token
		// valid for 30 minutes.
		long now = System.currentTimeMillis();
		JwtBuilder builder = Jwts.builder();
		if (claims != null) {
			// setClaims replaces the whole claim map, so it must come before subject, issued-at
			// and expiration, which it would otherwise wipe.
			builder.setClaims(claims);
		}
		return builder.setSubject(subject)
				.setIssuedAt(new Date(now))
				.setExpiration(new Date(now + timeout))
				.signWith(prk, SignatureAlgorithm.RS256)
				.compact();
	}

	/**
	 * 验证签名并取得全部声明; 令牌已过期时仍返回其声明
	 */
	public static Claims extractAllClaims(String token, PublicKey puk) {
		try {
			return Jwts.parserBuilder().setSigningKey(puk).build().parseClaimsJws(token).getBody();
		} catch (ExpiredJwtException e) {
			// A bad signature or malformed token still throws; only expiry becomes a normal
			// return, which is what lets isTokenExpired answer true.
			return e.getClaims();
		}
	}

	public static Date extractExpiration(String token, PublicKey puk) {
		return extractAllClaims(token, puk).getExpiration();
	}

	public static String extractUsername(String token, PublicKey puk) {
		return extractAllClaims(token, puk).getSubject();
	}

	public static boolean isTokenExpired(String token, PublicKey puk) {
		return extractExpiration(token, puk).before(new Date());
	}
}
