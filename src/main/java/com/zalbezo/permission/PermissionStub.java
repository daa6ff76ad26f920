package com.zalbezo.permission;

/**
 * Has no members or behaviour of its own.
 */
class PermissionStub {
}
