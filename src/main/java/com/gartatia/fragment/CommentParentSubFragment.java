package com.gartatia.fragment;

/**
 * The comment page under the type MovementDetailFragment names it by; CommentOnlyFragment is the
 * page.
 */
public class CommentParentSubFragment extends CommentOnlyFragment {
}
