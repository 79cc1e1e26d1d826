package org.velsavan.http;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.velsavan.SecurityApplication;
import org.velsavan.frame.global.Global;

/**
 * The application started on a random port against MariaDB, behind the licence check.
 */
@SpringBootTest(classes = SecurityApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
		"spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/security_test?createDatabaseIfNotExist=true&useUnicode=true&characterEncoding=utf8"})
public abstract class HttpTestBase {
	static {
		Global.checkLicense = false;
	}

	@Autowired
	protected TestRestTemplate rest;

	protected ResponseEntity<Map> postJson(String url, String json, HttpHeaders headers) {
		HttpHeaders h = headers == null ? new HttpHeaders() : headers;
		h.setContentType(MediaType.APPLICATION_JSON);
		return rest.exchange(url, HttpMethod.POST, new HttpEntity<>(json, h), Map.class);
	}

	protected Map postJson(String url, String json) {
		return postJson(url, json, null).getBody();
	}

	protected ResponseEntity<Map> postForm(String url, HttpHeaders headers, String... keyValues) {
		MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			form.add(keyValues[i], keyValues[i + 1]);
		}
		HttpHeaders h = headers == null ? new HttpHeaders() : headers;
		h.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
		return rest.exchange(url, HttpMethod.POST, new HttpEntity<>(form, h), Map.class);
	}

	protected static Map datas(Map body) {
		return (Map) body.get("datas");
	}
}
