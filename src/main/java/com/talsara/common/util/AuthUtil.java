/*
 * Bridges the Spring Security context and the HTTP session. getAuthenticatedUser reads the details
 * object of a non-anonymous authentication, setSessionUser copies it into the session under a
 * fixed key, and getSessionUser reads it back from there. expireSession clears the context first
 * and then ends the session.
 */
package com.talsara.common.util;

import java.util.Optional;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;

public class AuthUtil {
    private static final Logger log = LoggerFactory.getLogger(AuthUtil.class);
    /**
     * Attribute name shared by setSessionUser and getSessionUser, so a stored user can be found
     * again.
     */
    private static final String KEY_SESSION_USER = "SESSION_USER";

    /**
     * getSession() creates a session if none exists, so invalidation always runs and the result is
     * always true.
     */
    public static boolean expireSession(ServletRequest servletRequest) {
        SecurityContextHolder.getContext().setAuthentication(null);

        HttpServletRequest httpServletRequest = (HttpServletRequest) servletRequest;
        httpServletRequest.getSession().invalidate();
        return true;
    }

    public static void setAuthentication(Authentication auth) {
        SecurityContextHolder.getContext().setAuthentication(auth);
    }

    /**
     * Returns the authentication's details object, not its principal. A missing or anonymous
     * authentication gives empty. The cast erases to UserDetails, so details of another type throw
     * ClassCastException here.
     */
    @SuppressWarnings("unchecked")
    public static <T extends UserDetails> Optional<T> getAuthenticatedUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null && !(authentication instanceof AnonymousAuthenticationToken)) {
            Object userDetails = authentication.getDetails();
            return Optional.ofNullable((T) userDetails);
        } else {
            return Optional.empty();
        }
    }

    public static Optional<UserDetails> getSessionUser(ServletRequest servletRequest) {
        HttpServletRequest httpServletRequest = (HttpServletRequest) servletRequest;
        return Optional.ofNullable((UserDetails) httpServletRequest.getSession().getAttribute(KEY_SESSION_USER));
    }

    public static void setSessionUser(ServletRequest servletRequest) {
        HttpSession httpSession = ((HttpServletRequest) servletRequest).getSession();
        // With no authenticated user nothing is written, so any user already in the session stays.
        Optional<UserDetails> authenticatedUser = getAuthenticatedUser();
        if (authenticatedUser.isPresent()) {
            httpSession.setAttribute(KEY_SESSION_USER, authenticatedUser.get());
            log.debug("Session({}) user is registered {}", httpSession.getId(), authenticatedUser.get().getUsername());
        } else {
            log.warn("No authenticated user for session {}", httpSession.getId());
        }
    }
}
