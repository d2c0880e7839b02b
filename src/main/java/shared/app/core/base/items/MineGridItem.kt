package shared.app.core.base.items

/** One entry of the mine tab's grid. */
class MineGridItem(val name: String, val onClick: (() -> Unit)? = null)
