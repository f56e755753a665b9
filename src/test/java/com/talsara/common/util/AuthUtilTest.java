/*
 * Checks AuthUtil's static helpers against Spring Security's thread-bound context and a mock
 * servlet request. The tests put an authentication in, read the user back, copy that user into the
 * HTTP session and expire the session. Each test writes to SecurityContextHolder, so the context
 * is cleared after every test to keep one test's login from reaching the next.
 */
package com.talsara.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;

class AuthUtilTest {
    /**
     * The tests compare with assertSame, so the helpers must hand back this exact instance, not an
     * equal copy.
     */
    private final UserDetails alice = new User("alice", "pw", List.of());
    private final MockHttpServletRequest request = new MockHttpServletRequest();

    @AfterEach
    void clearContext() {
        SecurityContextHolder.clearContext();
    }

    /**
     * The principal is only the username string and the UserDetails sits in the details slot, so
     * passing tests show the helpers read the user from the details.
     */
    private static UsernamePasswordAuthenticationToken tokenWithDetails(UserDetails user) {
        UsernamePasswordAuthenticationToken token = new UsernamePasswordAuthenticationToken(user.getUsername(), "pw");
        token.setDetails(user);
        return token;
    }

    @Test
    void expireSessionClearsAuthenticationAndInvalidatesSession() {
        AuthUtil.setAuthentication(tokenWithDetails(alice));
        MockHttpSession session = (MockHttpSession) request.getSession();

        assertTrue(AuthUtil.expireSession(request));
        assertNull(SecurityContextHolder.getContext().getAuthentication());
        assertTrue(session.isInvalid());
    }

    @Test
    void authenticatedUserIsTheDetailsOfARealAuthentication() {
        assertTrue(AuthUtil.getAuthenticatedUser().isEmpty());

        AuthUtil.setAuthentication(tokenWithDetails(alice));
        assertSame(alice, AuthUtil.getAuthenticatedUser().orElseThrow());

        // An anonymous token is still an authentication, yet it must yield no user.
        AuthUtil.setAuthentication(new AnonymousAuthenticationToken("key", "anonymousUser",
                AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS")));
        assertTrue(AuthUtil.getAuthenticatedUser().isEmpty());
    }

    @Test
    void sessionUserIsCopiedFromContextAndLeftAloneWithoutOne() {
        AuthUtil.setAuthentication(tokenWithDetails(alice));
        AuthUtil.setSessionUser(request);
        assertSame(alice, request.getSession().getAttribute("SESSION_USER"));
        assertSame(alice, AuthUtil.getSessionUser(request).orElseThrow());

        // With the context now empty, a second setSessionUser call must leave the earlier session
        // value in place rather than clearing it.
        SecurityContextHolder.clearContext();
        AuthUtil.setSessionUser(request);
        assertEquals("alice", AuthUtil.getSessionUser(request).orElseThrow().getUsername());
        // A fresh request has no session, so there is no session user.
        assertTrue(AuthUtil.getSessionUser(new MockHttpServletRequest()).isEmpty());
    }
}
