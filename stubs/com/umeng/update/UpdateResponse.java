// Stand-in for the Umeng update description (never filled: the stand-in has no update).
package com.umeng.update;

public class UpdateResponse {
}
