/*
 * Stand-in for the material view pager library's header decoration: with no collapsing header on
 * these screens it leaves the items where they are.
 */
package com.github.florent37.materialviewpager.header;

import androidx.recyclerview.widget.RecyclerView;

public class MaterialViewPagerHeaderDecorator extends RecyclerView.ItemDecoration {
}
