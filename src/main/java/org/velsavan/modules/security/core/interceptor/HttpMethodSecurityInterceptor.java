/*
 * Spring MVC interceptor that lets GET and POST requests through and answers most other methods
 * with 405 Method Not Allowed. OPTIONS is the exception: it passes only when the request-mapping
 * bean returns a CORS configuration for this handler and request. That configuration is looked up
 * through a reflective call.
 */
package org.velsavan.modules.security.core.interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.joor.Reflect;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.velsavan.frame.api.Api;
import org.velsavan.frame.api.Spring;

public class HttpMethodSecurityInterceptor extends HandlerInterceptorAdapter {
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        String theMethod = request.getMethod();
        if (HttpMethod.GET.matches(theMethod) || HttpMethod.POST.matches(theMethod)) {
            return true;
        } else if (HttpMethod.OPTIONS.matches(theMethod)) {
            // OPTIONS is only allowed for handlers with a CORS configuration
            RequestMappingHandlerMapping mapping = Api.Spring.getBean(RequestMappingHandlerMapping.class);
            // jOOR finds getCorsConfiguration by name and argument types, and get() returns its
            // result; null means no CORS setup applies, so the request drops through to the 405
            // below.
            CorsConfiguration cc = Reflect.on(mapping).call("getCorsConfiguration", new Object[]{handler, request}).get();
            if (cc != null) {
                return true;
            }
        }
        // Reached for PUT, DELETE, PATCH and the like, and for OPTIONS without CORS; returning
        // false stops the handler from running.
        response.sendError(HttpStatus.METHOD_NOT_ALLOWED.value());
        return false;
    }

}
