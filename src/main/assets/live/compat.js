// Runs before inject.js on WebViews older than Chrome 70: the few newer calls the page script and
// inject.js use.
if (window.NodeList && !NodeList.prototype.forEach) NodeList.prototype.forEach = Array.prototype.forEach;
if (!Element.prototype.matches) Element.prototype.matches = Element.prototype.webkitMatchesSelector;
