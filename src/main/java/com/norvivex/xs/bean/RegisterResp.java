/*
 * Uses LoginResp.Content for its content rather than a type of its own.
 */
package com.norvivex.xs.bean;

/**
 * The register answer: on flag 1 the content holds the message and the new user's id.
 */
public class RegisterResp extends Base {
    public LoginResp.Content content;
}
