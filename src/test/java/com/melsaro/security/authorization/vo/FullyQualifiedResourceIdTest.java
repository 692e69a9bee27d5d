/*
 * Exercises FullyQualifiedResourceId, built from a dotted path plus one type per path segment,
 * together with its string form, equality, parent checks and consolidate. The fixtures form a
 * tree: root .r., parent .r.a. under it, child .r.a.b. under parent, and unrelated .r.z. under
 * root only.
 */
package com.melsaro.security.authorization.vo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * build, compare and consolidate fully qualified resource ids (parents cover children).
 */
public class FullyQualifiedResourceIdTest {

    /**
     * Types are given in path order, one per segment; ".r.a." has two segments, so it takes two
     * types.
     */
    private static FullyQualifiedResourceId id(String path, String... types) {
        return FullyQualifiedResourceId.createFullyQualifiedResourceId(path, types);
    }

    private final FullyQualifiedResourceId root = id(".r.", "folder");
    private final FullyQualifiedResourceId parent = id(".r.a.", "folder", "folder");
    private final FullyQualifiedResourceId child = id(".r.a.b.", "folder", "folder", "page");
    private final FullyQualifiedResourceId unrelated = id(".r.z.", "folder", "page");

    @Test
    public void buildAndCompare() {
        assertEquals(".r.a.b.", child.getPath());
        // Each segment appears as <type,name>, in path order.
        assertEquals(".<folder,r>.<folder,a>.<page,b>.", child.getUniqueStringId());
        assertEquals(child, new FullyQualifiedResourceId(parent, new ResourceId("b", "page")));
        assertEquals(child.hashCode(), id(".r.a.b.", "folder", "folder", "page").hashCode());
        // The same path with a different last type is not equal, so the types are part of the
        // identity.
        assertFalse(child.equals(id(".r.a.b.", "folder", "folder", "folder")));
        assertTrue(root.isParentOf(child));
        assertFalse(child.isParentOf(parent));
        // .r.z. is a sibling branch of .r.a.b., not an ancestor.
        assertFalse(unrelated.isParentOf(child));
        assertTrue(FullyQualifiedResourceId.resourceType(parent, "page").isType());
        assertTrue(child.isInstance());
    }

    @Test(expected = IllegalArgumentException.class)
    public void pathMustBeDotted() {
        // "r.a" lacks the leading and trailing dots.
        id("r.a", "folder", "folder");
    }

    @Test
    public void consolidateKeepsOnlyTopmostBelowConstraint() {
        // the parent comes last: it must still cover the child
        FullyQualifiedResourceId[] kept = FullyQualifiedResourceId.consolidate(
                new FullyQualifiedResourceId[] {child, unrelated, parent}, root);
        // child is dropped because parent covers it, and unrelated is kept. The root constraint
        // itself is not among the results.
        assertEquals(2, kept.length);
        assertTrue(java.util.Arrays.asList(kept).containsAll(java.util.Arrays.asList(parent, unrelated)));
    }

    @Test
    public void consolidateAgainstConstraint() {
        FullyQualifiedResourceId[] only = {parent};
        // With parent as the constraint, child falls under parent, so only parent remains.
        assertArrayEquals(only, FullyQualifiedResourceId.consolidate(new FullyQualifiedResourceId[] {child, parent}, parent));
        assertArrayEquals(new FullyQualifiedResourceId[] {child},
                FullyQualifiedResourceId.consolidate(new FullyQualifiedResourceId[] {root, unrelated}, child));
        // unrelated is neither under nor above parent, so nothing is kept.
        assertEquals(0, FullyQualifiedResourceId.consolidate(new FullyQualifiedResourceId[] {unrelated}, parent).length);
    }
}
